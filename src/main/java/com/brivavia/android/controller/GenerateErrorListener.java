/*
 * Turns a Volley error into a Network Error failure for the generator's callback, if there is one;
 * nothing is cached and no new alarm is set.
 */
package com.brivavia.android.controller;

import com.brivavia.android.entity.FingerprintException;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * 指纹请求返回错误回调
 */
class GenerateErrorListener implements ErrorListener {

    final FingerprintGenerator generator;

    GenerateErrorListener(FingerprintGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (generator.callback != null) {
            generator.callback.onFailed(new FingerprintException("Network Error", error.getMessage()));
        }
    }
}
