/*
 * Produces a device identifier that is computed once and then cached in preferences, plus the MD5
 * hex helper that shapes it. The first call combines the telephony device id, the SIM serial and
 * the Android ID into a UUID, hashes its string form with md5Hex, and stores the result under
 * "uniqueDeviceId". Later calls return the stored value without touching telephony.
 */
package cn.solleza.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.prefs.SharedPrefs;

public class DeviceIdUtil {

    public static String getUniqueDeviceId(Context context) {
        String uniqueDeviceId = SharedPrefs.getPref(context, "uniqueDeviceId", null);
        // Any exception inside this block is swallowed and nothing is cached. The method then
        // returns the unset stored value and tries again on the next call.
        if (StringUtils.isEmpty(uniqueDeviceId)) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Concatenating with "" turns a null result into the text "null" instead of
                // failing.
                String tmDevice = "" + tm.getDeviceId();
                String tmSerial = "" + tm.getSimSerialNumber();
                String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // the shift is done on an int, so the device hash is not moved into the high bits
                UUID deviceUuid = new UUID(androidId.hashCode(), (tmDevice.hashCode() << 32)
                        | tmSerial.hashCode());
                String deviceId = deviceUuid.toString();

                // Hashing gives a fixed 32-character form no matter how long the UUID's source
                // values are.
                uniqueDeviceId = DeviceIdUtil.md5Hex(deviceId);

                SharedPrefs.putPref(context, "uniqueDeviceId", uniqueDeviceId);
            } catch (Exception e) {
            }
        }
        return uniqueDeviceId;
    }

    /**
     * Returns 32 uppercase hex characters, two for each of the 16 digest bytes, or null if hashing
     * fails.
     */
    public static String md5Hex(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(src.getBytes("utf-8"));

            StringBuilder builder = new StringBuilder(b.length * 2);
            for (byte aB : b) {
                // Pads bytes below 0x10 with a leading zero, so a byte 0x0A becomes "0A" rather
                // than "A". Without it, the output length would vary.
                if ((aB & 0xFF) < 0x10)
                    builder.append("0");
                builder.append(Integer.toHexString(aB & 0xFF));
            }
            return builder.toString().toUpperCase(Locale.getDefault());
        } catch (Exception e) {
            Logger.error("DeviceSecret", "md5 fail", e);
        }
        return null;
    }
}
