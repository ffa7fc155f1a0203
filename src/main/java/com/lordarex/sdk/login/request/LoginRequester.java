/*
 * Runs every login type the same way. It shows the shared spinner and posts the JSON payload, with
 * game id, timestamp and sign, to the base URL plus the epsdklogin path and login type. Back on
 * the main thread, it either stores the user or re-shows the caller's dialog: the dialog passed in
 * is dismissed on success and shown on failure.
 */
package com.lordarex.sdk.login.request;

import android.app.Dialog;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.SdkConfig;
import com.lordarex.sdk.data.UserStore;
import com.lordarex.sdk.http.HttpCallback;
import com.lordarex.sdk.http.HttpRequestBuilder;
import com.lordarex.sdk.login.dialog.RegisterSucDialog;
import com.lordarex.sdk.model.user.MobileUser;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.encryption.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequester {

    private static final LoginRequester instance = new LoginRequester();

    public static LoginRequester getInstance() {
        return instance;
    }

    public void login(String json, String loginType, Dialog dialog) {
        EPSDK.getInstance().showProgress();
        Map<String, String> data = new HashMap<>();
        data.put("gameAppId", SdkConfig.getInstance().getGameAppId());
        data.put("timeStamp", SdkConfig.getInstance().getTimeStamp());
        data.put("data", json);
        // The sign covers only the JSON text and the game key, not the game id or the timestamp.
        data.put("sign", Helper.getSign(json));
        String url = SdkConfig.getInstance().getBaseUrl() + "/easily-plus-server/mobile/epsdklogin/" + loginType;
        HttpRequestBuilder.getInstance().url(url).params(data).execute(new HttpCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                EPSDK.getInstance().hideProgress();
                ToastUtils.showLong(throwable.getMessage());
                dialog.show();
            }

            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply whose status is not 200 becomes a failure carrying the server's msg.
                    // For example, status 403 with a wrong-password msg shows that msg as a toast
                    // and re-shows the dialog.
                    if (object.optInt("status") != 200) {
                        throw new Exception(object.optString("msg"));
                    }
                    JSONObject user = object.getJSONObject("data");
                    UserStore.setCurrentUser(new MobileUser(user));
                    EPSDK.getInstance().hideProgress();
                    dialog.dismiss();
                    // A password field in the reply brings up the registration notice with that
                    // phone and password.
                    if (user.has("password")) {
                        new RegisterSucDialog(dialog.getContext(), user.optString("phone"), user.optString("password"), null).show();
                    }
                } catch (Exception e) {
                    onFailed(e);
                }
            }
        });
    }
}
