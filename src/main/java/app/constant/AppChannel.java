package app.constant;

public final class AppChannel {
    public final static Boolean ALWAYS_TRUE = true;
    /** The distribution channel of this build; the same name is sent as access_channel_code. */
    public final static String channel = "official";
    /** The official channel is not a test channel. */
    public final static boolean isTestChannel = false;
}
