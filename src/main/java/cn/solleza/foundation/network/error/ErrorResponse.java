package cn.solleza.foundation.network.error;

/**
 * An error answered by the server ({@code code} other than 0) or met on the way (code -1).
 */
public class ErrorResponse extends Exception {
    private final int code;

    public ErrorResponse(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
