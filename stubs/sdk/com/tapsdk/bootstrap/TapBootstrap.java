// Stand-in for the TapTap SDK 3 sign-in: login grants at once.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tds.common.entities.AccessToken;

import java.util.UUID;

public class TapBootstrap {

    private static AccessToken currentToken;
    private static TapLoginResultListener listener;

    public static AccessToken getCurrentToken() {
        return currentToken;
    }

    public static void registerLoginResultListener(TapLoginResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Activity, orientation and permissions go unused here, unlike the TapTap SDK's sign-in.
     */
    public static void login(Activity activity, int orientation, String... permissions) {
        currentToken = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        listener.loginSuccess(currentToken);
    }
}
