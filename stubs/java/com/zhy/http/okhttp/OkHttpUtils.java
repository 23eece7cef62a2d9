// Stand-in for okhttputils' OkHttpUtils (com.zhy.http, not served by any registry): holds the one
// OkHttp 2 client that the app's HTTP helper sends its requests with.
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

public final class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
