/*
 * Shows the phone-number login dialog and routes each tap to one login path: SMS code login, fast
 * login, TapBootstrap login, one-key login over mobile data, or a switch to AccountDialog. A
 * consent flag, kept as the string tag "0" or "1" on agreeIcon, gates sending a code and most
 * login paths, so the user must set it before any of them runs. onCreate inflates the layout, has
 * initViews bind and theme the views from SdkConfig, then registers a TapBootstrap listener whose
 * success feeds loginWithTapAuth. Sending a code posts a signed request and, on an accepted
 * status, starts a countdown that keeps the send label disabled; the login paths end in
 * LoginRequester.login with a JSON payload, a type string and this dialog.
 */
package com.lordarex.sdk.login.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.SdkConfig;
import com.lordarex.sdk.data.FastLoginHelper;
import com.lordarex.sdk.data.UserStore;
import com.lordarex.sdk.floating.ui.XWebViewActivity;
import com.lordarex.sdk.http.HttpCallback;
import com.lordarex.sdk.http.HttpRequestBuilder;
import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.login.onekey.MobileDataManager;
import com.lordarex.sdk.login.request.LoginRequester;
import com.lordarex.sdk.model.user.MobileUser;
import com.lordarex.sdk.utils.ResourceUtils;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.utils.encryption.Helper;
import com.lordarex.sdk.utils.log.Log;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Tag written by Log.i in the constructor.
     */
    private final String logTag = PhoneLoginDialog.class.getSimpleName();

    /**
     * Host activity, used to start the agreement web pages and the other login flows, and to
     * resolve mipmap resources by name.
     */
    private Activity activity;
    private String account;

    /**
     * 输入账号 验证码
     */
    private EditText phoneInput, codeInput;
    /**
     * Label that requests the SMS code; it also shows the countdown and stays disabled while a
     * request or countdown is running.
     */
    private TextView sendCodeText;
    /**
     * Consent toggle; its tag "1" means agreed and "0" not agreed, and the click handlers compare
     * this tag rather than any checked state.
     */
    private ImageView agreeIcon;
    private TextView userAgreementText, privacyText;
    private Button loginButton;
    private TextView fastGameText;
    private LinearLayout agreeLayout;
    private ImageView accountIcon, tapTapIcon, oneKeyIcon;
    private LinearLayout rootLayout;

    private TextView privacyInfoText, footerText;
    private TextView titleText;
    private ImageView phoneIcon, codeIcon;
    private View phoneLine;
    private View codeHLine, vCodeLine;

    /**
     * Applies the translucent dialog style, resolved by name; view lookups wait until onCreate
     * because no layout is set yet.
     */
    public PhoneLoginDialog(Activity context, String account) {
        super(context, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        Log.i(logTag);
        activity = context;
        this.account = account;
    }

    /**
     * Must run after setContentView, since each findViewById resolves an id by name against the
     * inflated layout; a null view would make the listener setup below throw.
     */
    private void initViews() {
        // 账号 验证码
        phoneInput = findViewById(Utils.getIdentifier("mPhone", "id"));
        codeInput = findViewById(Utils.getIdentifier("mVeryCode", "id"));
        sendCodeText = findViewById(Utils.getIdentifier("txtCode", "id"));
        agreeIcon = findViewById(Utils.getIdentifier("mAgree", "id"));
        userAgreementText = findViewById(Utils.getIdentifier("txtUserXY", "id"));
        privacyText = findViewById(Utils.getIdentifier("txtUserYS", "id"));
        privacyInfoText = findViewById(Utils.getIdentifier("ysInfo", "id"));
        loginButton = findViewById(Utils.getIdentifier("x_login_go", "id"));
        fastGameText = findViewById(Utils.getIdentifier("txtFastGame","id"));
        agreeLayout = findViewById(Utils.getIdentifier("layAgree", "id"));
        accountIcon = findViewById(Utils.getIdentifier("imgAccount", "id"));
        tapTapIcon = findViewById(Utils.getIdentifier("imgTapTap", "id"));
        oneKeyIcon = findViewById(Utils.getIdentifier("imgOneKey", "id"));
        rootLayout = findViewById(Utils.getIdentifier("layAll", "id"));

        footerText = findViewById(Utils.getIdentifier("txtHe", "id"));
        titleText = findViewById(Utils.getIdentifier("txtTitleView", "id"));
        phoneIcon = findViewById(Utils.getIdentifier("tImgPhone", "id"));
        codeIcon = findViewById(Utils.getIdentifier("tCodePhone", "id"));
        phoneLine = findViewById(Utils.getIdentifier("linePhone", "id"));
        codeHLine = findViewById(Utils.getIdentifier("lineHVeryCode", "id"));
        vCodeLine = findViewById(Utils.getIdentifier("lineVeryCode", "id"));

        // Every clickable view shares this one listener, and onClick tells them apart by comparing
        // the view id with ids resolved by name.
        sendCodeText.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        privacyInfoText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        fastGameText.setOnClickListener(this);
        accountIcon.setOnClickListener(this);
        tapTapIcon.setOnClickListener(this);
        oneKeyIcon.setOnClickListener(this);

        // 设置背景
        Utils.setSDKBg(rootLayout);
        Utils.setSDKBtnBg(loginButton);
        Utils.setSDKTextColor(titleText);
        Utils.setSDKTextColor(fastGameText);
        Utils.setSDKTextColor(privacyInfoText);
        Utils.setSDKTextColor(footerText);
        Utils.setSDKTextColor(sendCodeText);
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // valid color string such as "#RRGGBB".
        phoneIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getThemeColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        codeIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getThemeColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        phoneLine.setBackgroundColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
        codeHLine.setBackgroundColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
        vCodeLine.setBackgroundColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
        phoneInput.setHintTextColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
        Utils.setSDKTextColor(phoneInput);
        codeInput.setHintTextColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
        Utils.setSDKTextColor(codeInput);
        // Each alternative login entry is hidden when SdkConfig disables it and is otherwise
        // tinted with the icon color.
        if(!SdkConfig.getInstance().isAccountLoginEnabled()){
            accountIcon.setVisibility(View.GONE);
        }else {
            accountIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        if(!SdkConfig.getInstance().isTapTapLoginEnabled()){
            tapTapIcon.setVisibility(View.GONE);
        }else {
            tapTapIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        if(!SdkConfig.getInstance().isOneKeyLoginEnabled()){
            oneKeyIcon.setVisibility(View.GONE);
        }else {
            oneKeyIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        if(!SdkConfig.getInstance().isFastLoginEnabled()){
            fastGameText.setVisibility(View.GONE);
        }

        // Consent starts unaccepted each time the views are set up: tag "0" with the unchecked
        // image, so the gated actions refuse until the icon is tapped.
        agreeIcon.setTag("0");
        agreeIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.mipmap.v_icon_agree_no"));
        agreeIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    private void sendSmsCode(String phone) {
        // The sign covers a JSON string of gameAppId, phone and timeStamp, and the same three
        // fields go out as plain params alongside it.
        JSONObject object = new JSONObject();
        try {
            object.put("gameAppId", SdkConfig.getInstance().getGameAppId());
            object.put("phone", phone);
            object.put("timeStamp", SdkConfig.getInstance().getTimeStamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> data = new HashMap<>();
        data.put("gameAppId", SdkConfig.getInstance().getGameAppId());
        data.put("phone", phone);
        data.put("timeStamp", SdkConfig.getInstance().getTimeStamp());

        data.put("sign", Helper.getSign(object.toString()));

        // mobileUserId is attached only when a user is stored, and it is added after signing, so
        // the sign does not cover it.
        MobileUser user = UserStore.getCurrentUser();
        if (user != null) {
            data.put("mobileUserId", user.getMobileUserId());
        }

        HttpRequestBuilder.getInstance()
                .url(SdkConfig.getInstance().getBaseUrl() + "/easily-plus-server/mobile/epsdklogin/sendSms")
                .params(data)
                .execute(new HttpCallback() {
                    @Override
                    public void onFailed(Throwable throwable) {
                        // Both callbacks re-enable the label and hide the progress that onClick
                        // showed, so neither outcome leaves the label stuck before a countdown
                        // starts.
                        sendCodeText.setEnabled(true);
                        EPSDK.getInstance().hideProgress();
                        ToastUtils.showLong(throwable.getMessage());
                    }

                    @Override
                    public void onSucceed(String response) {
                        sendCodeText.setEnabled(true);
                        EPSDK.getInstance().hideProgress();
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.optInt("status");
                            // Statuses 200 and 400 both count as a sent code and start the
                            // countdown; any other status, e.g. 500, shows the server's msg and
                            // leaves the label enabled for another try.
                            if (status == 200 || status == 400) {
                                ToastUtils.showLong(Utils.
                                        getString(Utils.getIdentifier("x_ep_sendcode_succ", "string")));
                                startCountDown();
                            } else {
                                ToastUtils.showLong(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong(e.getMessage());
                        }
                    }
                });

    }

    /**
     * Takes the JSON from AccessToken.toJSON, copies mac_key and kid into a new object as macKey
     * and kid, and sends it as "taptapLogin"; optString yields an empty string for absent keys,
     * and malformed input is only printed.
     */
    private void loginWithTapAuth(String extraParam) {
        try {
            JSONObject extraObject = new JSONObject(extraParam);
            String macKey = extraObject.optString("mac_key");
            String kid = extraObject.optString("kid");
            JSONObject object = new JSONObject();
            Log.i("kid：" + kid);
            object.put("macKey", macKey);
            object.put("kid", kid);

            LoginRequester.getInstance().login(object.toString(), "taptapLogin", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the label and counts down for the number of seconds in the integer resource,
     * ticking each second; integer division truncates, so 42500 ms left shows "(42s)".
     */
    public void startCountDown() {
        sendCodeText.setEnabled(false);
        new CountDownTimer(Utils.getInt(Utils.getIdentifier("x_ep_sms_count_down","integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText("(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // When the timer ends the label shows the retry text and accepts taps again.
                sendCodeText.setText("重新获取");
                sendCodeText.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // msg collects a validation message; branches that finish their work return early or leave
        // it null, and any non-null value is shown once as a long toast at the end.
        String msg = null;
        // Requires consent, a non-empty trimmed phone and Utils.isMobile, in that order; only then
        // is the label disabled and progress shown, and the request callbacks undo both.
        if (view.getId() == Utils.getIdentifier("txtCode","id")) {
            if(agreeIcon.getTag().toString().equals("1")){
                String phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (Utils.isMobile(phone)) {
                        sendCodeText.setEnabled(false);
                        EPSDK.getInstance().showProgress();
                        sendSmsCode(phone);
                    } else {
                        msg = Utils.getString(Utils.getIdentifier("x_ep_input_phone_error","string"));
                    }
                } else {
                    msg = Utils.getString(Utils.getIdentifier("x_ep_input_phone","string"));
                }
            } else {
                msg = "请同意用户协议和隐私政策";
            }
        } else if (view.getId() == Utils.getIdentifier("txtUserXY","id")) {
            // Agreement and privacy pages open in XWebViewActivity with title and url extras and
            // need no consent.
            Intent intent = new Intent(activity, XWebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", SdkConfig.getInstance().getUserAgreementUrl());
            activity.startActivity(intent);
            return;
        } else if (view.getId() == Utils.getIdentifier("txtUserYS","id")) {
            Intent intent = new Intent(activity, XWebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", SdkConfig.getInstance().getPrivacyPolicyUrl());
            activity.startActivity(intent);
            return;
        }else if (view.getId() == Utils.getIdentifier("x_login_go","id")) {
            // Checks run in order: consent, non-empty phone, valid phone, non-empty code, so an
            // empty phone reports the phone message before the code is looked at; a pass sends
            // phone and verifyCode as "smsLogin".
            if(agreeIcon.getTag().toString().equals("1")){
                String phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (Utils.isMobile(phone)) {
                        String code = codeInput.getText().toString().trim();
                        if(!TextUtils.isEmpty(code)){
                            JSONObject object = new JSONObject();
                            try {
                                object.put("phone",phone);
                                object.put("verifyCode",code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoginRequester.getInstance().login(object.toString(),"smsLogin",this);
                            return;
                        }else {
                            msg = Utils.getString(Utils.getIdentifier("x_ep_code_not_empty","string"));
                        }
                    } else {
                        msg = Utils.getString(Utils.getIdentifier("x_ep_input_phone_error","string"));
                    }
                } else {
                    msg = Utils.getString(Utils.getIdentifier("x_ep_input_phone","string"));
                }
            } else {
                msg = "请同意用户协议和隐私政策";
            }
        }else  if(view.getId() == Utils.getIdentifier("txtFastGame","id")){
            // fastSign is the MD5 of fastObjectId followed by fastTimeStamp, and the same
            // timestamp variable fills both the field and the signed text, so they agree.
            if(agreeIcon.getTag().toString().equals("1")){
                String fastObjectId = FastLoginHelper.getFastObjectId();
                try {
                    String fastTimeStamp = SdkConfig.getInstance().getTimeStamp();
                    JSONObject object = new JSONObject();
                    object.put("fastObjectId",fastObjectId);
                    object.put("fastTimeStamp",fastTimeStamp);
                    object.put("fastSign", Utils.encryptMD5(fastObjectId+fastTimeStamp));

                    LoginRequester.getInstance().login(object.toString(),"fastLogin",this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                msg = "请同意用户协议和隐私政策";
            }
        } else if(view.getId() == Utils.getIdentifier("imgAccount","id")) {
            // 切换 到 账号登陆界面
            dismiss();
            // Dismissing first leaves only the account dialog; this path needs no consent.
            new AccountDialog(activity).show();
        } else if(view.getId() == Utils.getIdentifier("mAgree","id")) {
            // Flips the consent tag and swaps the checked and unchecked images; the icon tint is
            // set again after each swap.
            if ("1".equals(agreeIcon.getTag().toString())) {
                agreeIcon.setTag("0");
                agreeIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.mipmap.v_icon_agree_no"));
            } else {
                agreeIcon.setTag("1");
                agreeIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.mipmap.v_icon_agree"));
            }
            agreeIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if(view.getId() == Utils.getIdentifier("imgOneKey","id")) {
            // One-key login needs mobile data enabled but no consent; the dialog is dismissed
            // before the flow starts.
            if(MobileDataManager.getInstance(activity).isMobileDataEnabled()) {
                dismiss();
                MobileDataManager.getInstance(activity).startOneKeyLogin();
            }else {
                ToastUtils.showShort("请先开启手机数据流量");
            }
        }else if(view.getId() == Utils.getIdentifier("imgTapTap","id")) {
            // With a cached token the login runs at once; without one, TapBootstrap.login starts
            // its flow and the result comes back through the listener registered in onCreate.
            if(agreeIcon.getTag().toString().equals("1")){
                AccessToken accessToken = TapBootstrap.getCurrentToken();
                if (accessToken == null) {
                    TapBootstrap.login(activity, 0, "public_profile");
                } else {
                    loginWithTapAuth(accessToken.toJSON());
                }
                return;
            }else {
                msg = "请同意用户协议和隐私政策";
            }
        } else if(view.getId() ==  Utils.getIdentifier("ysInfo","id")){
            // The privacy text also flips the consent tag, but here only the tint changes: theme
            // color for not agreed, icon color for agreed.
            if ("1".equals(agreeIcon.getTag().toString())) {
                agreeIcon.setTag("0");
                agreeIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getThemeColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                agreeIcon.setTag("1");
                agreeIcon.setColorFilter(Color.parseColor(SdkConfig.getInstance().getIconColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (msg != null) {
            ToastUtils.showLong(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EPSDK is told the login UI is showing before the views are set up.
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_login_phone_view", "layout"));
        EPSDK.getInstance().onLoginShow();
        // Back and outside taps cannot close the dialog; within this class it closes only when
        // switching to account or one-key login.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(Utils.getIdentifier("v_autologin_dialog_anim", "style"));

        // 初始化控件
        initViews();
        //taptap 登录结果
        TapBootstrap.registerLoginResultListener(new TapLoginResultListener() {
            @Override
            public void loginSuccess(AccessToken accessToken) {
                loginWithTapAuth(accessToken.toJSON());
            }

            @Override
            public void loginFail(TapError tapError) {
                Log.e("onLoginError " + tapError.toJSON());
            }

            @Override
            public void loginCancel() {
                Log.i("onLoginCancel");
            }
        });
    }

}
