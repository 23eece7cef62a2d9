package cn.solleza.projectfoundation.device;

import android.content.Context;

import cn.solleza.device.DeviceIdUtil;

/**
 * The device id the server knows this installation by (sent as {@code cjjId}).
 */
public class DeviceIdProvider {

    /**
     * DeviceIdUtil is asked on every call, and nothing is cached here.
     */
    public static String getCjjId(Context context) {
        return DeviceIdUtil.getUniqueDeviceId(context);
    }
}
