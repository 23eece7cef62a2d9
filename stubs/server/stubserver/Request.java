// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** One request: method, path, query parameters and body (JSON object or form fields). */
public final class Request {
    public final String method, path, body;
    public final Map<String, String> query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    private final JsonObject jsonBody;          // null unless the body is a JSON object
    private final Map<String, String> form;     // empty unless the body is form fields
    private final byte[] bytes;                 // the body as sent

    public Request(String method, String path, byte[] body, Map<String, String> query, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.bytes = body == null ? new byte[0] : body;
        this.body = new String(this.bytes, StandardCharsets.UTF_8);
        this.query = Collections.unmodifiableMap(new LinkedHashMap<>(query == null ? Map.of() : query));
        Map<String, String> h = new LinkedHashMap<>();
        if (headers != null) headers.forEach((k, v) -> h.put(k.toLowerCase(Locale.ROOT), v));
        this.headers = Collections.unmodifiableMap(h);
        JsonObject parsed = null;
        String trimmed = this.body.trim();
        if (trimmed.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(trimmed);
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: param() then finds nothing in the body
            }
        }
        this.jsonBody = parsed;
        this.form = parsed == null && !trimmed.startsWith("{") && !trimmed.startsWith("[")
                ? parseForm(trimmed) : Map.of();
    }

    /** The content of the part with that name of a multipart/form-data body, byte for byte; null if none. */
    public byte[] part(String name) {
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the bytes
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.substring(0, head).matches("(?is).*content-disposition:[^\r\n]*?\\bname=\"" + java.util.regex.Pattern.quote(name) + "\".*")) {
                String content = part.substring(head + 4);
                return content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length()).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Query parameter, else a field of a JSON object body, else a form field; null if none. */
    public String param(String name) {
        String v = query.get(name);
        if (v != null) return v;
        if (jsonBody != null && jsonBody.has(name)) {
            JsonElement e = jsonBody.get(name);
            if (e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return form.get(name);
    }

    /** Every parameter of the request (form fields, then JSON fields, then query, later ones winning). */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>(form);
        if (jsonBody != null) {
            for (String k : jsonBody.keySet()) {
                String v = param(k);
                if (v != null) all.put(k, v);
            }
        }
        all.putAll(query);
        return all;
    }

    /** A header by name (any case); null if none. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The body as a JSON object ({} if empty); ApiError 400 if it is something else. */
    public JsonObject json() {
        if (jsonBody != null) return jsonBody;
        if (body.isBlank()) return new JsonObject();
        throw new ApiError(400, "参数错误：请求内容不是JSON对象");
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
