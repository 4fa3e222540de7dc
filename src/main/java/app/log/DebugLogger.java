/*
 * Static debug-logging hook; log receives text and returns without writing it.
 */
package app.log;

/**
 * 描述：调试日志
 */

public class DebugLogger {
    public static void log(String content) {
    }
}
