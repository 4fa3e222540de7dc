/*
 * Tagged Logcat logging gated by the static enabled flag. log captures the stack, finds the first
 * frame outside Logger, prefixes the message with that caller's method and line, and takes the
 * caller's file name as the tag when none is given. logFormat formats the message first and then
 * hands it to log.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public final class Logger {

    /**
     * Off by default; constructing a Logger resets it to false, and log drops everything while it
     * is false.
     */
    public static boolean enabled = false;

    public Logger() {
        enabled = false;
    }

    public static String formatMessage(StackTraceElement[] stackTrace, String msg) {
        return "[" + getCallerMethodName(stackTrace) + ":" + getCallerLineNumber(stackTrace) + "] " + msg;
    }

    public static String getCallerFileName(StackTraceElement[] stackTrace) {
        // Frames from Logger itself, including log and logFormat, are skipped, so the first other
        // frame is the code that called into Logger.
        for (StackTraceElement ste : stackTrace) {
            if (!ste.getClassName().equals(Logger.class.getName())) {
                String fileName = ste.getFileName();
                int posJava = fileName.indexOf(".java");
                if (posJava == -1) {
                    posJava = fileName.indexOf(".Java");
                }
                if (posJava == -1) {
                    return fileName;
                }
                // Cuts at the first extension match, so MainActivity.java becomes MainActivity; a
                // name with neither spelling is returned whole.
                return fileName.substring(0, posJava);
            }
        }

        // Something went wrong if we got here!
        String fileName = stackTrace[2].getFileName();
        int posJava = fileName.indexOf(".java");
        if (posJava == -1) {
            posJava = fileName.indexOf(".Java");
        }
        if (posJava == -1) {
            return fileName;
        }
        return fileName.substring(0, posJava);
    }

    public static int getCallerLineNumber(StackTraceElement[] stackTrace) {
        for (StackTraceElement ste : stackTrace) {
            if (!ste.getClassName().equals(Logger.class.getName())) {
                return ste.getLineNumber();
            }
        }

        // Something went wrong if we got here!
        return stackTrace[1].getLineNumber();
    }

    public static String getCallerMethodName(StackTraceElement[] stackTrace) {
        for (StackTraceElement ste : stackTrace) {
            if (!ste.getClassName().equals(Logger.class.getName())) {
                return ste.getMethodName();
            }
        }

        // Something went wrong if we got here!
        return stackTrace[1].getMethodName();
    }


    public static void log(String tag, String msg) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        tag = TextUtils.isEmpty(tag) ? getCallerFileName(stackTrace) : tag;
        msg = formatMessage(stackTrace, msg);
        Log.i(tag, msg);
    }


    public static void logFormat(String tag, String msg, Object... args) {
        // An empty message becomes a single space and is not formatted; otherwise formatting uses
        // Locale.US and runs before log checks enabled.
        if (TextUtils.isEmpty(msg)) {
            msg = " ";
        } else if (null != args && args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }
        log(tag, msg);
    }
}
