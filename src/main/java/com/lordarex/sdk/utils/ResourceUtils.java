/*
 * Splits a name such as R.string.ep_base_url and looks up ep_base_url of type string in the
 * context's package; fewer than three parts throws.
 */
package com.lordarex.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceID(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
