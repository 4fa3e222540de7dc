/*
 * Returns the MD5 digest of a string's bytes as 32 lowercase hex characters, or null for empty
 * input or a failure.
 */
package app.common;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {
    public static final String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] bytes = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            bytes = digest.digest();
            char[] hex = new char[(bytes.length * 2)];
            int pos = 0;
            for (byte b : bytes) {
                // Each byte gives two digits, high nibble first, so 0xA3 becomes 'a' then '3'.
                // Masking with 15 drops the sign extension of negative bytes.
                hex[pos++] = hexDigits[(b >>> 4) & 15];
                hex[pos++] = hexDigits[b & 15];
            }
            return new String(hex);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
