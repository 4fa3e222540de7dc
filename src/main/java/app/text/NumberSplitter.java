package app.text;

import android.text.TextUtils;

public class NumberSplitter {
    /**
     * Compared through isEqual, so only exactly equal values count as equal.
     */
    public static boolean isEqualFloat(float a, float b) {
        return isEqual(a, b);
    }

    public static boolean isEqual(double a, double b) {
        // The tolerance is zero, so this is exact equality written as a difference; 0.1 + 0.2 and
        // 0.3 compare unequal.
        return Math.abs(a - b) <= 0.0d;
    }

    // Splits a value such as "123.45" into hundreds, tens and units digits, the first
    // decimal digit and the remaining decimals; places that are missing stay "0".
    public static String[] splitDecimal(String value) {
        String[] digits = new String[5];
        // Every slot starts as "0" so that places missing from the input still read as zero.
        for (int i = 0; i < 5; i++) {
            digits[i] = "0";
        }
        if (!TextUtils.isEmpty(value) && value.contains(".")) {
            int decimalStart = value.indexOf(".") + 1;
            digits[3] = value.substring(decimalStart, decimalStart + 1);
            digits[4] = value.substring(decimalStart + 1);
            // Only one to three integer digits fill the integer places. "5.25" gives units "5"
            // and "12.5" gives tens "1" and units "2". More digits leave all three as "0".
            if (decimalStart == 2) {
                digits[2] = value.substring(0, 1);
            } else if (decimalStart == 3) {
                digits[1] = value.substring(0, 1);
                digits[2] = value.substring(1, 2);
            } else if (decimalStart == 4) {
                digits[0] = value.substring(0, 1);
                digits[1] = value.substring(1, 2);
                digits[2] = value.substring(2, 3);
            }
        }
        return digits;
    }
}
