/*
 * One-key login: checks that mobile data is on, then sends the carrier token for the SIM to the
 * oneKeyLogin endpoint. getInstance builds a new object per call, bound to the given activity.
 */
package com.lordarex.sdk.login.onekey;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lordarex.sdk.login.dialog.PhoneLoginDialog;
import com.lordarex.sdk.login.request.LoginRequester;

import carrier.CarrierAuth;

public class MobileDataManager {

    private final Activity activity;

    private MobileDataManager(Activity activity) {
        this.activity = activity;
    }

    public static MobileDataManager getInstance(Activity activity) {
        return new MobileDataManager(activity);
    }

    public boolean isMobileDataEnabled() {
        return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
    }

    public void startOneKeyLogin() {
        String json = "{\"token\":\"" + CarrierAuth.getToken(activity) + "\"}";
        // A new phone login dialog that has not been shown goes along, so a failure shows it and
        // success only dismisses it.
        LoginRequester.getInstance().login(json, "oneKeyLogin", new PhoneLoginDialog(activity, null));
    }
}
