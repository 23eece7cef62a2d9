// Stand-in for AMap's AMapLocation (not served by any registry): an android.location.Location with
// an error code (0 = success), a location type and the address parts ("" when unknown).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0, ERROR_CODE_NO_LOCATION = 6, ERROR_CODE_NO_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1, LOCATION_TYPE_WIFI = 5;

    private int errorCode, locationType;
    private String errorInfo = "success";
    private String address = "", country = "", province = "", city = "", district = "", road = "", cityCode = "", adCode = "";

    public AMapLocation(Location location) { super(location); }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public int getLocationType() { return locationType; }

    public String getAddress() { return address; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getRoad() { return road; }

    public String getCityCode() { return cityCode; }

    public String getAdCode() { return adCode; }

    void setLocationType(int locationType) { this.locationType = locationType; }

    void setAddress(Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? nz(a.getAddressLine(0)) : "";
        country = nz(a.getCountryName());
        province = nz(a.getAdminArea());
        city = nz(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        district = nz(a.getSubLocality());
        road = nz(a.getThoroughfare());
        // adCode takes the postal code and cityCode stays ""; AMap fills both with its own region
        // codes.
        adCode = nz(a.getPostalCode());
    }

    private static String nz(String s) { return s == null ? "" : s; }
}
