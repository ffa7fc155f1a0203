/*
 * Reads the SDK's settings from string resources named ep_* in the host app. They are looked up by
 * name through the activity given to EPSDK.init, so no getter works before init.
 */
package com.lordarex.sdk.config;

import com.lordarex.sdk.utils.Utils;

public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * A name with no such resource gives id 0, and getString then throws
     * Resources.NotFoundException.
     */
    private String get(String name) {
        return Utils.getString(Utils.getIdentifier(name, "string"));
    }

    private boolean isOn(String name) {
        // Only the exact text true turns a switch on; True or 1 reads as off.
        return "true".equals(get(name));
    }

    public String getBaseUrl() { return get("ep_base_url"); }
    public String getGameAppId() { return get("ep_game_app_id"); }
    public String getGameKey() { return get("ep_game_key"); }
    /**
     * Whole seconds as text, truncated: 12345678 ms gives 12345.
     */
    public String getTimeStamp() { return "" + System.currentTimeMillis() / 1000; }
    public String getThemeColor() { return get("ep_theme_color"); }
    public String getIconColor() { return get("ep_icon_color"); }
    public String getBgColor() { return get("ep_bg_color"); }
    public boolean isAccountLoginEnabled() { return isOn("ep_account_login"); }
    public boolean isTapTapLoginEnabled() { return isOn("ep_taptap_login"); }
    public boolean isOneKeyLoginEnabled() { return isOn("ep_onekey_login"); }
    public boolean isFastLoginEnabled() { return isOn("ep_fast_login"); }
    public String getUserAgreementUrl() { return get("ep_user_agreement_url"); }
    public String getPrivacyPolicyUrl() { return get("ep_privacy_policy_url"); }
}
