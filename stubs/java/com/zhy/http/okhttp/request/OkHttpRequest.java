// Stand-in for okhttputils' OkHttpRequest (com.zhy.http, not served by any registry): the type of
// the request handle that the app's woven request calls are declared to return.
package com.zhy.http.okhttp.request;

/**
 * Empty here; the library's request also holds the url, params and headers.
 */
public class OkHttpRequest {
}
