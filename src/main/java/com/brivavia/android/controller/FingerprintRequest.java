package com.brivavia.android.controller;

import com.brivavia.volley.m;
import com.brivavia.volley.toolbox.n;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 指纹请求
 */
class FingerprintRequest extends n {

    /**
     * Holds the generator; only the header override below is added.
     */
    final FingerprintGenerator generator;

    FingerprintRequest(FingerprintGenerator generator, int method, String url, JSONObject jsonRequest, com.brivavia.volley.n listener, m errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.generator = generator;
    }

    /**
     * Every request sends a JSON content type alongside the JSON body given to the superclass.
     */
    @Override
    public Map a() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

}
