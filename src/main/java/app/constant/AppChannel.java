package app.constant;

public final class AppChannel {
    public final static Boolean ALWAYS_TRUE = true;
}
