/*
 * Account and password login dialog. It checks both fields, sends them through LoginRequester as
 * JSON and passes itself along, so a failed login re-shows it and a successful one dismisses it.
 * Its back arrow replaces it with the phone login dialog and carries over the typed account.
 */
package com.lordarex.sdk.login.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.login.request.LoginRequester;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.Utils;

import org.json.JSONObject;

public class AccountDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private EditText accountInput, passwordInput;

    public AccountDialog(Activity context) {
        // The style, like every view below, is found by resource name, so EPSDK.init must have
        // run.
        super(context, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        activity = context;
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, the back arrow included, so the typed account can
        // be carried back.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Back is tested first, so it works even when the fields are empty.
        if (view.getId() == Utils.getIdentifier("imgBack", "id")) {
            dismiss();
            new PhoneLoginDialog(activity, account).show();
        } else if (TextUtils.isEmpty(account)) {
            ToastUtils.showLong(Utils.getString(Utils.getIdentifier("x_ep_input_account", "string")));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(Utils.getString(Utils.getIdentifier("x_ep_input_password", "string")));
        } else {
            // Values are trimmed and escaped by quote: an account typed as a"b stays one JSON
            // string, "a\"b".
            String json = "{\"account\":" + JSONObject.quote(account) + ",\"password\":" + JSONObject.quote(password) + "}";
            LoginRequester.getInstance().login(json, "accountLogin", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_login_account_view", "layout"));
        // Drops any loading spinner left by an earlier screen.
        EPSDK.getInstance().onLoginShow();

        accountInput = findViewById(Utils.getIdentifier("mAccount", "id"));
        passwordInput = findViewById(Utils.getIdentifier("mPassword", "id"));
        Button loginButton = findViewById(Utils.getIdentifier("x_login_go", "id"));
        loginButton.setOnClickListener(this);
        findViewById(Utils.getIdentifier("imgBack", "id")).setOnClickListener(this);
        Utils.setSDKBg(findViewById(Utils.getIdentifier("layAll", "id")));
        Utils.setSDKBtnBg(loginButton);
    }
}
