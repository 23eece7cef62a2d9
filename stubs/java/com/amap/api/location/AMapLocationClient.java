// Stand-in for AMap's AMapLocationClient (not served by any registry): answers on the main thread
// from the device's own LocationManager (the newest last-known fix of its providers) and Geocoder
// (address), once or every interval until stopLocation(). No AMap service or network is used.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation result = locateNow();
            if (option.onceLocation) started = false; else handler.postDelayed(this, Math.max(1000L, option.interval));
            if (listener != null) listener.onLocationChanged(result);
        }
    };

    public AMapLocationClient(Context context) { this.context = context; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locateNow() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (option.mockEnable || !l.isMock()) && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_NO_PERMISSION, "缺少定位权限 (no location permission)");
        }
        if (best == null) return new AMapLocation(AMapLocation.ERROR_CODE_NO_LOCATION, "无可用的位置 (no location available)");
        AMapLocation result = new AMapLocation(best);
        // Any provider but GPS counts as Wi-Fi here, while AMap also reports cell and other types.
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        try {
            List<Address> found = option.needAddress && Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) result.setAddress(found.get(0));
        } catch (Exception e) {
            // no address: its parts stay ""
        }
        return result;
    }
}
