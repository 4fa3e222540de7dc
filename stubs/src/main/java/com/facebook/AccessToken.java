// Stand-in for the Facebook SDK's AccessToken. A token lives 60 days from its login;
// expire() ends it at once (for tests).
package com.facebook;

public class AccessToken {

    public static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static volatile AccessToken current;

    private final String token;
    private volatile long expiresAt;

    public AccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    /** The token of the last successful login, or null. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrent(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }

    public void expire() {
        expiresAt = System.currentTimeMillis();
    }
}
