// Stand-in for the Aviary editor's StringUtils (a program not rebuilt here), in stubs/.
package com.aviary.android.feather.common.utils;

import java.security.MessageDigest;

/**
 * String helpers of the editor.
 */
public class StringUtils {

    /** SHA-256 of the string's UTF-8 bytes, lowercase hex. */
    public static String getSha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
