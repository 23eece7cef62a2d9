// Stand-in for okhttputils' OkHttpRequest (com.zhy.http, not served by any registry): the handle
// that the app's HTTP helper returns for a request and hands back to error callbacks.
package com.zhy.http.okhttp.request;

import java.util.Map;

public class OkHttpRequest {
    private final String url;
    private final Map<String, String> params;

    public OkHttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() { return url; }

    public Map<String, String> getParams() { return params; }
}
