/*
 * Plain Dialog whose look comes from the theme resource id passed in.
 */
package com.lordarex.sdk.login;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
