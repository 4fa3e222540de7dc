// Stand-in for the IronSource mediation SDK (7.x API): the error reported to failure callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    /**
     * These codes are not the SDK's own error code values.
     */
    public static final int NOT_INITIALIZED = 1;
    public static final int NO_FILL = 2;
    public static final int SHOW_FAILED = 3;
    public static final int DESTROYED = 4;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
