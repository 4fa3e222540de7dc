package app.common;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {
    public static final String md5(String str) {
        // Empty or null input gives null, not the hash of "".
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Each digest byte becomes two lowercase hex chars, high nibble first, giving a 32-char
        // result.
        char[] cArr = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // Encodes with the platform default charset, so non-ASCII input hashes by that
            // charset.
            byte[] bytes = str.getBytes();
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            bytes = instance.digest();
            char[] cArr2 = new char[(bytes.length * 2)];
            int i = 0;
            for (byte b : bytes) {
                int i2 = i + 1;
                cArr2[i] = cArr[(b >>> 4) & 15];
                i = i2 + 1;
                cArr2[i2] = cArr[b & 15];
            }
            return new String(cArr2);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
