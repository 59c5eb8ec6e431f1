package app.report2;

/**
 * A failed request: the HTTP status or the server's error code (0 when the request never got an
 * answer) and its message.
 */
public class HttpError {
    public static final int CODE_AUTH_FAIL = 401;
    public static final int CODE_FORBIDDEN = 403;

    public final String code;
    public final String message;

    public HttpError(int code, String message) {
        this(String.valueOf(code), message);
    }

    /** An error code of the server's answer, such as "H4026". */
    public HttpError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HttpError fromMessage(String message) {
        return new HttpError(0, message);
    }

    public String getDescription() {
        return message == null ? "" : message;
    }

    public boolean isAuthFail() {
        return String.valueOf(CODE_AUTH_FAIL).equals(code);
    }

    public boolean isForbidden() {
        return String.valueOf(CODE_FORBIDDEN).equals(code);
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
