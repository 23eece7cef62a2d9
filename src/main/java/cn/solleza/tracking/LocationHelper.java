/*
 * Requests a single high-accuracy location fix from the AMap client and caches it as strings in
 * the "CJJ_LOCATION_INFO" preferences file. startLocation creates the client and attaches a
 * LocationResultListener built with the same context. saveLocation writes every field of a fix in
 * one commit. Each static getter reads a single key back and returns "" until a fix has been
 * saved.
 */
package cn.solleza.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationHelper {
    /**
     * Holds the client most recently created by startLocation. Each call replaces it.
     */
    static AMapLocationClient locationClient = null;

    public static final String getLatitude(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Like the other getters, this returns "" until
        // saveLocation has stored a value.
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("Latitude", "");
    }

    public static final String getLongitude(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("Longitude", "");
    }

    /**
     * All fields go through one editor and one commit, so readers see the values of a single fix
     * together rather than a mix of two fixes.
     */
    static void saveLocation(Context context, AMapLocation location) {
        // Formats with the device's default time zone. For example, a fix at epoch millis 0 read
        // in UTC gives "1970-01-01 00:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String locationTime = format.format(new Date(location.getTime()));
        SharedPreferences.Editor editor = context.getSharedPreferences("CJJ_LOCATION_INFO", 0).edit();
        // maps the location provider type to a readable label
        String locationType = "";
        // Type codes outside 1 to 7 leave the label as "". For example, code 5 is stored as
        // "WIFI".
        switch (location.getLocationType()) {
            case 1:
                locationType = "GPS";
                break;
            case 2:
                locationType = "FAST";
                break;
            case 3:
                locationType = "SAME_REQ";
                break;
            case 4:
                locationType = "FIX_CACHE";
                break;
            case 5:
                locationType = "WIFI";
                break;
            case 6:
                locationType = "CELL";
                break;
            case 7:
                locationType = "AMAP";
                break;
            default:
                break;
        }
        editor.putString("LocationType", locationType);
        // Numbers are stored as their String.valueOf text, so a latitude of 31.2 is saved as
        // "31.2", which is exactly what getLatitude returns.
        editor.putString("Latitude", String.valueOf(location.getLatitude()));
        editor.putString("Longitude", String.valueOf(location.getLongitude()));
        editor.putString("Altitude", String.valueOf(location.getAltitude()));
        editor.putString("Address", location.getAddress());
        editor.putString("Accuracy", String.valueOf(location.getAccuracy()));
        editor.putString("Country", location.getCountry());
        editor.putString("Province", location.getProvince());
        editor.putString("City", location.getCity());
        editor.putString("District", location.getDistrict());
        editor.putString("Road", location.getRoad());
        editor.putString("CityCode", location.getCityCode());
        editor.putString("AdCode", location.getAdCode());
        editor.putString("LastLocationTime", locationTime);
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    public static final String getAltitude(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("Altitude", "");
    }

    public static final String getCountry(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("Country", "");
    }

    public static final String getProvince(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("Province", "");
    }

    public static final String getCity(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", 0).getString("City", "");
    }

    public static final void startLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new LocationResultListener(context));
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode lets the client combine GPS with network positioning.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests reverse-geocoded address fields, which fill Address, City, Road and the other
        // text keys written by saveLocation.
        option.setNeedAddress(true);
        // Asks for a single fix, so the 2000 ms interval set below applies only if continuous mode
        // is used.
        option.setOnceLocation(true);
        option.setWifiActiveScan(true);
        // Rejects mock locations, so test-provider positions are not cached.
        option.setMockEnable(false);
        option.setInterval(2000L);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }
}
