package app.base.net;

/**
 * Texts that the response parsers put into ResponseBean.errorDesc for results the server did not
 * describe itself.
 */
public class ErrorMessages {

    /** A 2xx answer, also an empty one. */
    public static final String SUCCESS = "success";
    public static final String EMPTY_RESPONSE = SUCCESS;

    /** No connection, a failed call or an HTML page where JSON was expected. */
    public static final String NETWORK_ERROR = "Network error, please try again later";
    public static final String HTML_ERROR = NETWORK_ERROR;
    public static final String DEFAULT_MESSAGE = HTML_ERROR;

    public static final String CANCELED = "Request cancelled";

    /** HTTP 401 or code 1011. */
    public static final String LOGIN_EXPIRED = "Login expired, please log in again";
    public static final String UNAUTHORIZED = LOGIN_EXPIRED;
}
