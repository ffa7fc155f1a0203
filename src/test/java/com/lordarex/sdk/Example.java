/*
 * Robolectric run that inits EPSDK first, since Utils resolves every resource through that
 * activity. It then shows the phone login dialog and prints the text of every TextView in it,
 * depth first.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarex.sdk.login.dialog.PhoneLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 游戏一方：初始化 SDK，打开手机号登录框，打印它显示的文字
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void main() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EPSDK.getInstance().init(activity);
        PhoneLoginDialog dialog = new PhoneLoginDialog(activity, null);
        dialog.show();
        print(dialog.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so inputs still show what they ask for.
            System.out.println(text.length() > 0 ? text.getText() : text.getHint());
        }
        // The instanceof check in the condition ends the loop at once for views without children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
