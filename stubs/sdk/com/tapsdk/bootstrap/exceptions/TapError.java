// Stand-in for the TapTap SDK 3 login error.
package com.tapsdk.bootstrap.exceptions;

public class TapError {

    public String toJSON() {
        return "{}";
    }
}
