/*
 * Decides whether a fingerprint comes from the cache or must be generated. loadOrCreate reads the
 * stored entry. If the entry has four #-separated parts and Validator accepts its interval and
 * expiration, it is returned through the shared FingerprintResult and the refresh alarm is
 * rearmed. Otherwise generateFingerprint collects device info, builds and signs a request from
 * Config values, and sends it through a new FingerprintGenerator. create and load are variants
 * without a callback, used for background refresh and SDK init.
 */
package com.brivavia.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivavia.android.api.FingerprintCallback;
import com.brivavia.android.collector.DeviceInfoCollector;
import com.brivavia.android.controller.FingerprintGenerator;
import com.brivavia.android.controller.UpdateScheduler;
import com.brivavia.android.entity.FingerprintException;
import com.brivavia.android.entity.RequestParams;
import com.brivavia.android.util.Config;
import com.brivavia.android.util.JsonUtil;
import com.brivavia.android.util.Logger;
import com.brivavia.android.util.Validator;

import java.util.Map;

public class FingerprintManager {

    public static FingerprintManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Replaced on each generation, so only the latest request's generator is kept.
     */
    private FingerprintGenerator generator;

    private void generateFingerprint (Context context,FingerprintCallback callback) {

        // Guards callers such as create, which the update receiver can reach in a process where
        // start never set the partner code.
        if (Config.partnerCode == null || Config.partnerCode.equals("")) {
            if (callback != null) {
                callback.onFailed(new FingerprintException("PARTNER_CODE IS NULL OR EMPTY"));
            } else {
                Logger.info("self is dead");
            }

            return;
        }

        DeviceInfoCollector ec = new DeviceInfoCollector(context);
        Map extMap = ec.collect(Config.partnerCode);

        RequestParams request = new RequestParams();
        request.setDeviceInfo(JsonUtil.toJson(extMap));
        request.setFingerprint("");
        request.setPartnerCode(Config.partnerCode);
        request.setVersion(Config.version);
        // Signed last, after every other field is set, so the signature is computed from the
        // filled-in request.
        request.setSignature(JsonUtil.sign(Config.secretKey, request));

        // Without a callback, results reach only FingerprintResult, the cache and the scheduler.
        if (callback != null) {
            generator = new FingerprintGenerator(callback, context);
        } else {
            generator = new FingerprintGenerator(context);
        }
        generator.requestFingerprint(request);
    }

    /**
     * 读取缓存的指纹信息
     * @param context
     * @return
     */
    private String readStoredFingerprint (Context context) {
        // read SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("FINGERPRINT", context.MODE_PRIVATE);
        // String format <fingerPrint>#<next_call_interval>#<traceId>#<expiration>
        String fpResult = sp.getString("FINGERPRINT", "");
        // A missing entry yields the empty default, which loadOrCreate treats as no cache.
        return fpResult;
    }

    /**
     * 不带回调地重新生成指纹
     * @param context
     */
    public void create (Context context) {
        this.generateFingerprint(context, null);
    }

    /**
     * aar对外调用逻辑
     * @param context
     * @param callback
     */
    public void loadOrCreate (Context context, FingerprintCallback callback) {

        // read shared preferences
        String fpResult = this.readStoredFingerprint(context);

        if (fpResult == null || fpResult.equals("")) {
            this.generateFingerprint(context, callback);
            return;
        }

        // split drops trailing empty strings, so an entry like fp#3600000#t1# yields three parts
        // and forces regeneration.
        String[] fpResults = fpResult.split("#");

        if (fpResults.length == 4) {

            String fpStr = fpResults[0];
            String call_interval = fpResults[1];
            String traceId = fpResults[2];
            String expiration = fpResults[3];

            if (Validator.isNotExpired(call_interval, expiration)) {
                if (callback != null) {
                    FingerprintResult.getInstance().setFingerPrint(fpStr);
                    FingerprintResult.getInstance().setTraceId(traceId);
                    callback.onSuccess(FingerprintResult.getInstance());
                }
                if (UpdateScheduler.getInstance() != null) {
                    Logger.info("--- call manager ---");
                    // cancel runs before init, so it clears an earlier alarm only if this process
                    // already initialised the scheduler; start then arms a new alarm from the
                    // cached interval.
                    UpdateScheduler.getInstance().cancel();
                    // The stored interval must parse as a decimal long, or Long.valueOf throws
                    // NumberFormatException.
                    UpdateScheduler.getInstance().setInterval(Long.valueOf(call_interval));
                    UpdateScheduler.getInstance().init(context);
                    UpdateScheduler.getInstance().start();
                    Logger.info("--- call done manager ---");
                } else {
                    Logger.warn("--- AlarmManager is null ---");
                }
            } else {
                this.generateFingerprint(context, callback);
            }
        } else {
            this.generateFingerprint(context, callback);
        }
    }

    /**
     * Clears only the pending refresh alarm; the stored fingerprint is not touched here.
     */
    public void cancel () {
        UpdateScheduler.getInstance().cancel();
    }

    /**
     * 用于从 读取缓存 & 检查过期 & 更新定时器 三合一
     * @param context
     */
    public void load(Context context) {
        this.loadOrCreate(context, null);
    }

}
