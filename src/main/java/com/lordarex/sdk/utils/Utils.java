/*
 * Resource, validation, hashing and theming helpers. Every resource lookup goes through the
 * activity stored by EPSDK.init, and the colors come from SdkConfig.
 */
package com.lordarex.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.SdkConfig;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Utils {

    /**
     * Returns 0 when no resource has that name and type.
     */
    public static int getIdentifier(String name, String type) {
        Activity activity = EPSDK.getInstance().getActivity();
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    public static String getString(int id) {
        return EPSDK.getInstance().getActivity().getString(id);
    }

    public static int getInt(int id) {
        return EPSDK.getInstance().getActivity().getResources().getInteger(id);
    }

    public static boolean isMobile(String phone) {
        // Whole-string match of 11 digits, a 1 then 3 to 9: 13800138000 passes, 12800138000 fails.
        return phone.matches("1[3-9]\\d{9}");
    }

    public static String encryptMD5(String content) {
        try {
            // Sign 1 keeps the digest positive, and %032x restores leading zeros, so the result is
            // always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setSDKBg(View view) {
        // parseColor throws IllegalArgumentException unless the setting is #RRGGBB, #AARRGGBB or a
        // known color name.
        view.setBackgroundColor(Color.parseColor(SdkConfig.getInstance().getBgColor()));
    }

    public static void setSDKBtnBg(Button button) {
        button.setBackgroundColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
    }

    public static void setSDKTextColor(TextView view) {
        view.setTextColor(Color.parseColor(SdkConfig.getInstance().getThemeColor()));
    }
}
