package app.device;

/**
 * Server-corrected clock: each response's Date header moves the offset, so times compared with the
 * server's do not depend on the device clock.
 */
public class ClockSync {

    private static final ClockSync instance = new ClockSync();
    private volatile long offsetMillis;

    public static ClockSync getInstance() {
        return instance;
    }

    public void syncTime(long serverMillis) {
        offsetMillis = serverMillis - System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
