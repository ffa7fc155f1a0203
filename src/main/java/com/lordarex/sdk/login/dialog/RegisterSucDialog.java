/*
 * Shows a non-cancelable notice after registration with the phone and password passed in, and
 * tells the caller when the user closes it. The close icon and the confirm button both call
 * RegisterSucListener.onConfirmed, when a listener was given, and then dismiss, so each tap runs
 * the caller's next step once. onCreate sets the layout and calls EPSDK.onLoginNext before
 * initViews binds and themes the views.
 */
package com.lordarex.sdk.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.utils.Utils;

/**
 * 注册成功的提示框
 * */
public class RegisterSucDialog extends BaseDialog {

    /**
     * Shown as given after the account label; nothing here checks it.
     */
    private String phone;
    private String password;
    /**
     * May be null; the click handlers then just dismiss.
     */
    private RegisterSucListener callback;

    public RegisterSucDialog(Context context, String phone, String password, RegisterSucListener callback) {
        super(context, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.phone = phone;
        this.password = password;
        this.callback = callback;
    }

    private void initViews() {
        RelativeLayout registerLayout = findViewById(Utils.getIdentifier("register_bg", "id"));
        TextView registerTitle = findViewById(Utils.getIdentifier("register_title", "id"));
        TextView registerUser = findViewById(Utils.getIdentifier("register_user", "id"));
        TextView registerPwd = findViewById(Utils.getIdentifier("register_pwd", "id"));
        TextView registerTip = findViewById(Utils.getIdentifier("register_tip", "id"));
        ImageView registerClose = findViewById(Utils.getIdentifier("register_close", "id"));
        Button registerSuc = findViewById(Utils.getIdentifier("register_suc", "id"));

        // Close and confirm behave the same, calling the listener before dismiss.
        registerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirmed();
                }
                dismiss();
            }
        });

        registerSuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirmed();
                }
                dismiss();
            }
        });
        registerUser.setText("账号：" + phone);
        registerPwd.setText("密码：" + password);

        Utils.setSDKBg(registerLayout);
        Utils.setSDKBtnBg(registerSuc);
        Utils.setSDKTextColor(registerTitle);
        Utils.setSDKTextColor(registerUser);
        Utils.setSDKTextColor(registerPwd);
        Utils.setSDKTextColor(registerTip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_register_suc_view", "layout"));
        // EPSDK is notified before the views are bound, on every creation.
        EPSDK.getInstance().onLoginNext();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(Utils.getIdentifier("v_autologin_dialog_anim", "style"));

        // 初始化控件
        initViews();
    }
}
