// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.nio.charset.StandardCharsets;

/** A route result sent as raw bytes with its own content type, not wrapped in the JSON envelope. */
public final class Raw {
    public final String contentType;
    public final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static Raw html(String html) {
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
