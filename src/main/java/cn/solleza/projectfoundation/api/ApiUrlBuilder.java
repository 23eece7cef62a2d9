package cn.solleza.projectfoundation.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import cn.solleza.device.DeviceIdUtil;
import cn.solleza.foundation.channel.ChannelUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.model.data.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the parameters that every request carries: device, channel, app version and platform.
 */
public class ApiUrlBuilder {

    public static void addCommonParams(Context context, Map<String, String> params) {
        // Written into the caller's map, so same-named keys there are overwritten by these four.
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(context));
        params.put("channel", ChannelUtil.getChannel(context));
        params.put("appVersion", DensityUtils.getPackageInfo(context).versionName);
        params.put("platform", "android");
    }

    public static String buildUrl(Context context, String url) {
        // A fresh HashMap, so the common parameters' order in the query is not fixed.
        Map<String, String> params = new HashMap<>();
        addCommonParams(context, params);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each value is encoded and appended; a parameter already in the url is kept, so a url
            // with channel=x ends up with two.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** The url with the given parameters and the common ones in its query. */
    public static String buildUrl(Context context, Map<String, String> params, String url) {
        // The common parameters come first and the given ones after; a key in both appears twice.
        Uri.Builder builder = Uri.parse(buildUrl(context, url)).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** What the app reports about the device along with a user's submission. */
    public static DeviceInfo getDeviceInfo(Context context) {
        // The device id and version are the same ones the query carries; model and OS release come
        // from Build.
        return new DeviceInfo(DeviceIdUtil.getUniqueDeviceId(context), Build.MODEL,
                Build.VERSION.RELEASE, DensityUtils.getPackageInfo(context).versionName);
    }

    /** The url with the parameters added to its query. */
    public static String appendParams(String url, Map<String, String> params) {
        // Unlike buildUrl, this adds no common parameters.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
