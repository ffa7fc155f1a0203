/*
 * Static slot for the logged-in user: null until LoginRequester stores the user from a successful
 * login.
 */
package com.lordarex.sdk.data;

import com.lordarex.sdk.model.user.MobileUser;

public class UserStore {

    private static MobileUser currentUser;

    public static MobileUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(MobileUser user) {
        currentUser = user;
    }
}
