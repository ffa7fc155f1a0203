/*
 * Process-wide singleton that holds the host activity and one shared progress dialog. Every
 * resource lookup, toast and dialog in the SDK goes through that activity, so init must run before
 * any of them.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

public class EPSDK {

    private static final EPSDK instance = new EPSDK();

    private Activity activity;
    private ProgressDialog progress;

    public static EPSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Hides any earlier dialog first, so repeated calls never stack spinners.
     */
    public void showProgress() {
        hideProgress();
        progress = ProgressDialog.show(activity, null, "加载中...");
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void onLoginShow() {
        hideProgress();
    }

    public void onLoginNext() {
        hideProgress();
    }
}
