package com.brivavia.android.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brivavia.android.util.Config;
import com.brivavia.android.util.Logger;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the device information the fingerprint is made from (build, Android id, screen, locale,
 * app, network; with meta-data UD_EXTRA = "YES" also operator, ABIs and memory). A value the
 * device refuses to give is left out.
 */
public class DeviceInfoCollector {

    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public Map collect(String partnerCode) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("partnerCode", partnerCode);
        // Milliseconds since the epoch at collection time.
        info.put("collectTime", System.currentTimeMillis());
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("board", Build.BOARD);
        info.put("hardware", Build.HARDWARE);
        info.put("buildFingerprint", Build.FINGERPRINT);
        // Can be null. The entry is then kept with a null value.
        info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        info.put("density", metrics.density);

        Locale locale = Locale.getDefault();
        info.put("language", locale.getLanguage());
        info.put("country", locale.getCountry());
        info.put("timeZone", TimeZone.getDefault().getID());

        info.put("packageName", context.getPackageName());
        // A failure here leaves out only the two app version fields.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersionName", packageInfo.versionName);
            info.put("appVersionCode", packageInfo.versionCode);
        } catch (Exception e) {
            Logger.warn("Collect Package Info Failed");
        }

        // getActiveNetworkInfo needs ACCESS_NETWORK_STATE. Without it, the SecurityException drops
        // only networkType.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            // NONE when the device has no active network.
            info.put("networkType", network == null ? "NONE" : network.getTypeName());
        } catch (SecurityException e) {
            Logger.warn("Collect Network Info Failed");
        }

        // Read on each call, so it follows Config as FingerprintSdk.start() set it.
        if (Config.extraEnabled) {
            collectExtra(info);
        }
        return info;
    }

    private void collectExtra(Map<String, Object> info) {
        // The first entry is the preferred ABI. An empty list gives an empty value.
        info.put("cpuAbi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        // Operator fields are skipped when the telephony service is missing or refuses them.
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                info.put("networkOperator", telephony.getNetworkOperator());
                info.put("networkOperatorName", telephony.getNetworkOperatorName());
                info.put("simCountryIso", telephony.getSimCountryIso());
            }
        } catch (SecurityException e) {
            Logger.warn("Collect Telephony Info Failed");
        }
        // getMemoryInfo needs no permission, hence no catch here.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memory);
            // Total RAM in bytes.
            info.put("totalMemory", memory.totalMem);
        }
    }
}
