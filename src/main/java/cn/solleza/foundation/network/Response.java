package cn.solleza.foundation.network;

/**
 * Base of the answers that say themselves whether the request went through (field "success"; the
 * envelope's own failures reach the callback's onError).
 */
public class Response {
    /**
     * false unless the answer sets it, so an answer without the field reads as a failure.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
