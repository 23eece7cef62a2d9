// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** A refusal: answered as {"code":code,"message":message,"data":null}; the code is a number or a name. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final Object code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
