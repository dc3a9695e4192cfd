/*
 * Decodes Base64 text into bytes with Android's Base64 and default flags; malformed input throws
 * IllegalArgumentException.
 */
package app.common;

import android.util.Base64;

/**
 * Base64 工具类
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
