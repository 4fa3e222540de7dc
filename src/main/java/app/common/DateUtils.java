package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss", or ISO with a 'T'). Text that does not
 * parse reads as 0.
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Today's date, as a key that changes once a day. */
    public static String getToday() {
        return formatNow("yyyy-MM-dd");
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static long parseDateTime(String text) {
        return parse(text, DEFAULT_PATTERN);
    }

    public static long parseIsoDateTime(String text) {
        return parse(text, "yyyy-MM-dd'T'HH:mm:ss");
    }

    private static long parse(String text, String pattern) {
        if (text == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
