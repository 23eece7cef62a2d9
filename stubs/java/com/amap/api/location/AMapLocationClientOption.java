// Stand-in for AMap's AMapLocationClientOption (not served by any registry): the settings of a
// location request that AMapLocationClient follows (mode, address, once, mock, interval).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation, mockEnable;
    long interval = 2000L;

    /**
     * Stored only; no mode changes how locations are found here.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }

    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }

    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }

    /** There is no Wi-Fi scan here; kept for the callers. */
    public AMapLocationClientOption setWifiActiveScan(boolean b) { return this; }

    public AMapLocationClientOption setMockEnable(boolean b) { mockEnable = b; return this; }

    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }
}
