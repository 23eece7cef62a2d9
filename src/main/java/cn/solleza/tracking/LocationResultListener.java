package cn.solleza.tracking;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Saves a successful one-shot fix through {@link LocationHelper#saveLocation}; failed fixes leave
 * the last saved values in place.
 */
class LocationResultListener implements AMapLocationListener {
    final Context context;

    LocationResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null or failed fixes are dropped, so the last saved location stays; only
        // LOCATION_SUCCESS is saved.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            LocationHelper.saveLocation(context, location);
        }
    }
}
