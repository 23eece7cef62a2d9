package cn.solleza.foundation.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's one HTTP entry: every answer is a JSON envelope {@code {"code":0,"message":"","data":…}}
 * and reaches its callback on the main thread.
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void httpGet(String url, Map<String, String> params, CjjHttpCallback<?> callback) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The first parameter adds '?' unless the url already has one, then '&' follows.
                // "a?x=1" with {k:"v w"} gives "a?x=1&k=v%20w". Null keys and values become empty.
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        send(new Request.Builder().url(sb.toString()).build(), callback);
    }

    public static void httpPost(String url, String content, CjjHttpCallback<?> callback) {
        // Sent as given, labelled JSON UTF-8.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, content)).build(), callback);
    }

    /**
     * Posts the parameters and files as one multipart form, with the given headers; the tag marks
     * the request.
     */
    @SafeVarargs
    public static void uploadMultipart(String url, Map<String, String> params, Map<String, String> headers, String contentType,
                                       CjjHttpCallback<?> callback, String tag, Pair<String, File>... files) {
        // contentType must parse as a media type. params must not be null, and its null values are
        // sent as empty.
        MultipartBuilder form = new MultipartBuilder().type(MediaType.parse(contentType));
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Pair<String, File> file : files) {
            // Every file is labelled image/jpeg whatever it holds, under its own file name.
            form.addFormDataPart(file.first, file.second.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file.second));
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces an earlier value of the same name.
                request.header(e.getKey(), e.getValue());
            }
        }
        send(request.build(), callback);
    }

    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }

    private static <T> void send(final Request request, final CjjHttpCallback<T> callback) {
        // onBefore runs on the caller's thread before the call is queued. Exactly one of
        // onResponse and onError follows on the main thread, then onAfter. The id is always 0.
        callback.onBefore(request, 0);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Network failures get code "-1" and the exception's message.
                deliverError(request, callback, e, new ErrorResponse("-1", e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Runs on OkHttp's thread, as does parse below. The HTTP status is not
                    // consulted; only the envelope's code decides. A body that is not JSON ends in
                    // the catch.
                    JSONObject body = new JSONObject(response.body().string());
                    // A missing code counts as "-1". The code is compared as text, so a numeric 0
                    // also matches.
                    String code = body.optString("code", "-1");
                    if (!"0".equals(code)) {
                        ErrorResponse error = new ErrorResponse(code, body.optString("message"));
                        // The envelope error serves as both the exception and the error.
                        deliverError(request, callback, error, error);
                        return;
                    }
                    // Null or missing data is parsed as "". Objects and arrays arrive as their
                    // JSON text.
                    final T result = callback.parse(body.isNull("data") ? "" : body.get("data").toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter(0);
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null". Parse failures
                    // land here too.
                    deliverError(request, callback, e, new ErrorResponse("-1", String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static void deliverError(final Request request, final CjjHttpCallback<?> callback, final Exception e, final ErrorResponse error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e, error);
                callback.onAfter(0);
            }
        });
    }
}
