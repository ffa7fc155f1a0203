// Stand-in for the TapTap SDK 3 access token.
package com.tds.common.entities;

public class AccessToken {

    private final String kid, macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String toJSON() {
        return "{\"kid\":\"" + kid + "\",\"mac_key\":\"" + macKey + "\"}";
    }
}
