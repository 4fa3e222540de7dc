package app.text;

import android.text.TextUtils;

public class NumberSplitter {
    /**
     * Compared through isEqual, so only exactly equal values count as equal.
     */
    public static boolean isEqualFloat(float f, float f2) {
        return isEqual(f, f2);
    }

    public static boolean isEqual(double d, double d2) {
        // The tolerance is zero, so this is exact equality written as a difference; 0.1 + 0.2 and
        // 0.3 compare unequal.
        return Math.abs(d - d2) <= 0.0d;
    }

    // Splits a value such as "123.45" into hundreds, tens and units digits, the first
    // decimal digit and the remaining decimals; places that are missing stay "0".
    public static String[] splitDecimal(String str) {
        int i;
        String[] strArr = new String[5];
        int i2 = 0;
        // Every slot starts as "0" so that places missing from the input still read as zero.
        for (i = 0; i < 5; i++) {
            String str2 = strArr[i];
            strArr[i2] = "0";
            i2++;
        }
        if (!TextUtils.isEmpty(str) && str.contains(".")) {
            i2 = str.indexOf(".") + 1;
            strArr[3] = str.substring(i2, i2 + 1);
            strArr[4] = str.substring(i2 + 1);
            // Only one to three integer digits fill the integer places. "5.25" gives units "5"
            // and "12.5" gives tens "1" and units "2". More digits leave all three as "0".
            if (i2 == 2) {
                strArr[2] = str.substring(0, 1);
            } else if (i2 == 3) {
                strArr[1] = str.substring(0, 1);
                strArr[2] = str.substring(1, 2);
            } else if (i2 == 4) {
                strArr[0] = str.substring(0, 1);
                strArr[1] = str.substring(1, 2);
                strArr[2] = str.substring(2, 3);
            }
        }
        return strArr;
    }
}
