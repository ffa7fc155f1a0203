/*
 * Builds the sign field that LoginRequester sends beside each login payload.
 */
package com.lordarex.sdk.utils.encryption;

import com.lordarex.sdk.config.SdkConfig;
import com.lordarex.sdk.utils.Utils;

public class Helper {

    // MD5(内容 + 游戏密钥)
    public static String getSign(String content) {
        return Utils.encryptMD5(content + SdkConfig.getInstance().getGameKey());
    }
}
