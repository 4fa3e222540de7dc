/*
 * Builds a request signature. It collects a timestamp, a fixed client type and the device
 * fingerprint, sorts the pairs by key, and joins them as key=value pairs separated by &. It then
 * returns the uppercase hex MD5 of that text.
 */
package app.card.flow;

import android.content.Context;

import app.device.DeviceInfo;
import app.common.JsonUtils;
import app.common.Logger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {
    public final static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "j", "?", "~" };


    /**
     * Maps a byte to two lowercase hex digits. Adding 256 undoes the sign, giving 0 to 255, so
     * only the first sixteen table entries are ever indexed. For example, -1 becomes 255, which
     * splits into 15 and 15 and gives "ff".
     */
    public static String toHex(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++){
            resultSb.append(toHex(b[i]));
        }
        return resultSb.toString();
    }

    public static String md5(String inputStr)
    {
        String resultString = null;
        try
        {
            resultString = new String(inputStr);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = toHex(md.digest(inputStr.getBytes("UTF-8")));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return resultString;
    }

    public static String md5Upper(String inputStr) {
        String result = md5(inputStr);
        return result.toUpperCase();
    }


    public static String buildSignedParams(Context context, long timestamp) {
        Map<String, String> signedParams = new HashMap<>();
        signedParams.put("ts", String.valueOf(timestamp));
        signedParams.put("clientType", "2");
        signedParams.put("deviceId", DeviceInfo.getDeviceFingerprint(context));
        // The parameter map is logged as JSON through Logger.logTest before it is signed.
        Logger.logTest(JsonUtils.toJson(signedParams));
        return buildSignature(signedParams);
    }

    public static String buildSignature(Map<String, String> params) {

        try {
            // 先将参数以其参数名的字典序升序进行排序
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());

            // Keys are ordered by String.compareTo, which compares UTF-16 code units, so uppercase
            // letters sort before lowercase.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }
            });
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                if (item.getKey() != null || item.getKey() != "") {
                    String key = item.getKey();
                    String val = item.getValue();
                    if (val != "" && val != null) {
                        builder.append(key + "=" + val + "&");
                    }
                }
            }
            // Drops the trailing &, so clientType=2, deviceId=abc and ts=100 become
            // clientType=2&deviceId=abc&ts=100 before hashing. If every value was skipped, the
            // builder is empty, substring throws, and the catch returns null.
            return md5Upper(builder.substring(0,builder.length()-1));
        } catch (Exception e) {
            return null;
        }
    }

}
