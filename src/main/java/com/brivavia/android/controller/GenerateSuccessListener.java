/*
 * Handles a successful HTTP reply: it parses the body and checks its signature. For a usable
 * fingerprint it publishes the value through the shared FingerprintResult and notifies the
 * callback. It then writes the fingerprint to FingerprintCache and arms the next refresh with the
 * interval the server returned. Validation and content failures go only to the callback.
 */
package com.brivavia.android.controller;

import com.brivavia.android.cache.FingerprintCache;
import com.brivavia.android.core.FingerprintResult;
import com.brivavia.android.entity.FingerprintException;
import com.brivavia.android.entity.FingerprintResponse;
import com.brivavia.android.util.JsonUtil;
import com.brivavia.android.util.Logger;
import com.brivavia.android.util.Validator;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * 指纹请求返回成功回调
 */
class GenerateSuccessListener implements Listener {

    final FingerprintGenerator generator;

    GenerateSuccessListener(FingerprintGenerator generator) {
        this.generator = generator;
    }

    public void handleResponse(JSONObject response) {
        FingerprintResponse response1 = JsonUtil.parseResponse(response);
        // Checked before the content, so a bad signature is reported even when the body parsed.
        if (!Validator.verifyResponse()) {
            Logger.warn("Response Signature Validate Error");
            if (this.generator.callback != null) {
                this.generator.callback.onFailed(new FingerprintException("Validate Error", "Response Signature Validate Error"));
            }
            return;
        }
        // A missing body, a missing fingerprint or an interval of -1 each make the response
        // unusable.
        if (response1 == null || response1.getFingerprint() == null || response1.getInterval() == -1) {
            if (this.generator.callback != null) {
                this.generator.callback.onFailed(new FingerprintException("fingerprint generate failed"));
            }
        } else {
            FingerprintResult.getInstance().setFingerPrint(response1.getFingerprint());
            FingerprintResult.getInstance().setTraceId(response1.getTraceId());
            if (this.generator.callback != null) {
                this.generator.callback.onSuccess(FingerprintResult.getInstance());
            }
            FingerprintCache.save(this.generator.context, response1);
            if (UpdateScheduler.getInstance() != null) {
                Logger.info("--- call manager ---");
                // Setting the alarm with a matching PendingIntent replaces any alarm already
                // scheduled, so only one refresh is pending.
                UpdateScheduler.getInstance().setInterval(response1.getInterval());
                UpdateScheduler.getInstance().start();
                Logger.info("--- call done manager ---");
            } else {
                Logger.warn("--- AlarmManager is null ---");
            }
        }
    }

    @Override
    public void onResponse(Object o) {
        // Volley's raw Listener passes Object, and the cast relies on JsonObjectRequest delivering
        // a JSONObject.
        handleResponse((JSONObject) o);
    }
}
