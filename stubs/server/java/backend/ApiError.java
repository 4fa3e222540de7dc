// Backend stand-in for the tests and the start command (not the real server): an error answered
// in the envelope as {"code":code,"msg":message}.
package backend;

public final class ApiError extends RuntimeException {

    /** Daily ad-reward limit reached (the app branches on it). */
    public static final int AD_LIMIT = 1000;
    /** Missing or wrong ts/sign headers. */
    public static final int BAD_SIGN = 1001;
    /** A parameter is missing or malformed. */
    public static final int BAD_PARAM = 1002;
    /** An id names nothing: card, record, goods, task, activity. */
    public static final int NOT_FOUND = 1003;
    /** The state does not allow it: no draws left, signed already, a limit reached. */
    public static final int REFUSED = 1004;
    /** Unknown or expired account (the app shows its login tip). */
    public static final int LOGIN_EXPIRED = 1011;

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
