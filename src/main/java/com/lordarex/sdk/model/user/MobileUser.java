/*
 * Keeps only mobileUserId from the data of a login reply; a missing field becomes an empty string.
 */
package com.lordarex.sdk.model.user;

import org.json.JSONObject;

public class MobileUser {

    private final String mobileUserId;

    public MobileUser(JSONObject data) {
        mobileUserId = data.optString("mobileUserId");
    }

    public String getMobileUserId() {
        return mobileUserId;
    }
}
