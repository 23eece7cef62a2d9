package cn.solleza.foundation.network.error;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * An error answered by the server ({@code code} other than 0) or met on the way (code "-1").
 */
public class ErrorResponse extends Exception {
    /** The server's code as it sent it: a number ("1006") or a name ("MOBILE_ALREADY_EXISTS"). */
    public final String code;

    public ErrorResponse(String code, String message) {
        super(message);
        this.code = code;
    }

    /** The code as a number; -1 for a named code or when no answer came. */
    public int getCode() {
        // A null or non-numeric code gives -1: "MOBILE_ALREADY_EXISTS" gives -1, and "1006" gives
        // 1006.
        return NumberUtils.toInt(code, -1);
    }
}
