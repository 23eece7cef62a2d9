/*
 * Builds a tracking URL by appending query parameters to host. The parameters are the cached
 * device id, the same id with ".M" added, fixed platform values, the user id when one is saved,
 * the app version code, and the screen height and width in pixels.
 */
package cn.solleza.tracking;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.account.UserInfoManager;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.foundation.util.DensityUtils;

public class TrackingUrlBuilder {
    public static String buildUrl(Context context, String host) {
        StringBuilder sb = new StringBuilder();
        // Appends "?" itself, so host should carry no query string of its own. Values are added
        // without URL encoding.
        sb.append(host + "?");
        sb.append("p_c").append("=").append(DeviceIdUtil.getUniqueDeviceId(context)).append("&");
        // The device id is fetched again here. After the first call it comes from preferences, so
        // both parameters share the same id.
        sb.append("r_i").append("=").append(DeviceIdUtil.getUniqueDeviceId(context) + "." + "M").append("&");
        sb.append("p_o").append("=").append("a").append("&");
        sb.append("r_c").append("=").append("mob").append("&");
        sb.append("r_e").append("=").append("mob").append("&");

        String userId = UserInfoManager.getInstance().getUserId();
        // Only the p_u pair is optional. Every other pair is always present, and the last one has
        // no trailing "&".
        if (!StringUtils.isEmpty(userId)) {
            sb.append("p_u").append("=").append(userId).append("&");
        }
        sb.append("p_i").append("=").append(DensityUtils.getPackageInfo(context).versionCode).append("&");
        sb.append("s_h").append("=").append(DensityUtils.getDisplayMetrics(context).heightPixels).append("&");
        sb.append("s_w").append("=").append(DensityUtils.getDisplayMetrics(context).widthPixels);

        return sb.toString();
    }
}
