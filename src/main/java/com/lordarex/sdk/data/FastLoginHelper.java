/*
 * Gives this install a stable random id. The first call stores a UUID in the ep_sdk preferences,
 * and every later call returns that same value until app data is cleared.
 */
package com.lordarex.sdk.data;

import android.content.SharedPreferences;

import com.lordarex.sdk.EPSDK;

import java.util.UUID;

public class FastLoginHelper {

    public static String getFastObjectId() {
        SharedPreferences preferences = EPSDK.getInstance().getActivity().getSharedPreferences("ep_sdk", 0);
        if (!preferences.contains("fastObjectId")) {
            preferences.edit().putString("fastObjectId", UUID.randomUUID().toString()).apply();
        }
        return preferences.getString("fastObjectId", null);
    }
}
