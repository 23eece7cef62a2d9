/*
 * A Volley JSON request that also carries the generator that issued it.
 */
package com.brivavia.android.controller;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 指纹请求
 */
class FingerprintRequest extends JsonObjectRequest {

    final FingerprintGenerator generator;

    FingerprintRequest(FingerprintGenerator generator, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.generator = generator;
    }

    /**
     * Replaces every default header with a single JSON content type, so no other header is sent
     * with the request.
     */
    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

}
