/*
 * Sends one signed fingerprint request to Config.serverUrl as a JSON POST, over a Volley queue
 * shared by all instances. The generator keeps the optional callback and the context. The success
 * and error listeners built for each request use them to report back, cache the result and rearm
 * the update alarm. Constructing a generator also rebinds UpdateScheduler to the given context.
 */
package com.brivavia.android.controller;

import android.content.Context;

import com.brivavia.android.api.FingerprintCallback;
import com.brivavia.android.entity.FingerprintException;
import com.brivavia.android.entity.RequestParams;
import com.brivavia.android.util.Config;
import com.brivavia.android.util.Logger;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 指纹生成类
 */
public class FingerprintGenerator {

    Context context;

    FingerprintCallback callback;

    /**
     * 可用于本地更新使用,在指纹生成成功的时候，直接获取{@link com.brivavia.android.core.FingerprintResult#getInstance()}单例类对象即可,
     * 在不需要回调的场景下，使用此构造方法后，调用请求方法即可
     * @param context
     */
    public FingerprintGenerator(Context context) {
        this.context = context;
        // The request queue is shared by all generators, and the scheduler is bound to this context on
        // every construction.
        requestQueue = getSharedQueue(context);
        UpdateScheduler.getInstance().init(context);
    }

    /**
     * 在需要回调的情况下使用
     * @param callback
     * @param context
     */
    public FingerprintGenerator(FingerprintCallback callback, Context context) {
        this(context);
        this.callback = callback;
    }

    /**
     * fingerprint request queue
     */
    private RequestQueue requestQueue;

    private static RequestQueue sharedQueue;

    /**
     * Created once, under the class lock, by the first caller, so concurrent constructors share
     * one queue; contexts passed later do not change it.
     */
    private static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context);
        }
        return sharedQueue;
    }

    /**
     * 指纹请求方法
     * @param requestParams
     */
    public void requestFingerprint(RequestParams requestParams) {
        // A start that failed can leave serverUrl null or empty. In that case the failure is
        // reported synchronously and nothing is queued.
        if (Config.serverUrl == null || Config.serverUrl.equals("")) {
            Logger.error("URL is null or empty, generate failed");
            if (this.callback != null) {
                this.callback.onFailed(new FingerprintException("URL from network.properties Illegal"));
            }
            return;
        }
        // 1 = POST
        FingerprintRequest request = new FingerprintRequest(this, 1, Config.serverUrl,
                RequestParams.toJson(requestParams), new GenerateSuccessListener(this), new GenerateErrorListener(this));
        // Returns at once; the outcome arrives later on the success or error listener.
        requestQueue.add(request);
    }

}
