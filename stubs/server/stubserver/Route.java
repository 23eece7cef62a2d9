// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Handles one request; the returned object becomes the envelope's "data" (a {@link Raw} is sent as is). */
public interface Route {
    Object handle(Request request) throws ApiError;
}
