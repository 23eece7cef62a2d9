/*
 * Public entry point of the SDK. start checks the partner code and stores it in Config. It then
 * loads the server URL from a bundled properties resource, and the secret key and extra flag from
 * the app's manifest metadata. After that it hands off to FingerprintManager, which serves a
 * cached fingerprint or requests a new one. stop cancels the scheduled refresh alarm, init rearms
 * it from the cache without a callback, and isDebug toggles logging. The settings live in static
 * Config and Logger fields, so start must run before code that reads them.
 */
package com.brivavia.android.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivavia.android.core.FingerprintManager;
import com.brivavia.android.entity.FingerprintException;
import com.brivavia.android.util.Config;
import com.brivavia.android.util.Logger;

import cn.solleza.projectfoundation.config.ServerConfig;

import java.io.InputStream;
import java.util.Properties;

public class FingerprintSdk {

    /**
     * Returns the one instance held by SdkHolder, created when that class first loads.
     */
    public static FingerprintSdk getInstance() {
        return SdkHolder.instance;
    }

    private boolean loadMetaData(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Config.secretKey = applicationInfo.metaData.get("UD_SIGNATURE") + "";
            // Extra collection is on only when the metadata value reads exactly YES; any other
            // value, or no value, leaves it off.
            Config.extraEnabled = (applicationInfo.metaData.get("UD_EXTRA") + "").equals("YES");
            if (Config.secretKey == null || Config.secretKey.equals("")) {
                Logger.error("Customer Secret Key from MetaData is null or empty");
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error("Get Customer Info Failed");
            return false;
        }
    }

    private boolean loadNetworkProperties(FingerprintCallback callback) {
        Properties pps = new Properties();
        InputStream in;
        try {
            in = getClass().getResourceAsStream("/network.properties");
            pps.load(in);
            String value = pps.getProperty("url1");
            // The file holds the path; the server is the app's one setting (ServerConfig).
            Config.serverUrl = (value == null || value.equals("")) ? value : ServerConfig.getInstance().getUrl(value);
            in.close();
            // An empty or absent url1 leaves serverUrl null or empty, so start reports failure.
            if (Config.serverUrl == null || Config.serverUrl.equals("")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void start(Context context, FingerprintCallback callback, String Partner_Code) {
        if(Partner_Code == null || Partner_Code.equals("")) {
            if (callback != null) {
                callback.onFailed(new FingerprintException("Validate Error", "Load Partner Code Error"));
            }
            return;
        }
        Config.partnerCode = Partner_Code;
        // Metadata is read only if the properties loaded, and either failure produces the same
        // Network Error.
        if (loadNetworkProperties(callback) && loadMetaData(context)) {
            FingerprintManager.getInstance().loadOrCreate(context, callback);
        } else {
            if (callback != null) {
                callback.onFailed(new FingerprintException("Network Error", "Load Network Properties Error"));
            }
        }
    }

    public void stop() {
        FingerprintManager.getInstance().cancel();
    }

    /**
     * With no callback, this rearms the refresh alarm from a still-valid cache or regenerates
     * silently.
     */
    public void init(Context context) {
        FingerprintManager.getInstance().load(context);
    }

    public void isDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }


}
