/*
 * Fills AddPersonalInfoAct's province, city, county and address fields from a location fix. The
 * waiting dialog is closed first on every callback. On success the coordinates and region names
 * are stored on the activity: hidprovince, hidcity and hidcounty keep the full names, while the
 * views show at most four characters. On failure the error is logged. After any non-null result,
 * the activity's mLocationClient is stopped and destroyed.
 */
package com.beldevel.activity;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.beldevel.MobileApplication;

import commutils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class PersonalLocationListener implements AMapLocationListener{
	
	final AddPersonalInfoAct activity;
	PersonalLocationListener(AddPersonalInfoAct act){
		this.activity = act;
	}
	@Override
    public void onLocationChanged(AMapLocation loc) {
		MobileApplication.stopWaitingDialog(activity.mContext);
        if (null != loc) {
            int code = loc.getErrorCode();
            if(code == 0){
					//得到经纬度
					int locationType = loc.getLocationType();
					activity.latitude = loc.getLatitude();
					activity.longitude = loc.getLongitude();
					float accuracy = loc.getAccuracy();
					String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime()));
					String address = loc.getAddress();//地址
					String country = loc.getCountry();//国家
					activity.hidprovince = loc.getProvince();//省份
					activity.hidcity = loc.getCity();//城市
					activity.hidcounty = loc.getDistrict();//区县
					String street = loc.getRoad();//街道
					String cityCode = loc.getCityCode();//城市编码
					String adCode = loc.getAdCode();//地区编码
					
					// Unlike the pick-list listeners, names longer than four characters are cut
					// without "..." and single-line mode is left as it is.
					if (activity.hidprovince.length() > 4) {
						activity.location_province_personal.setText(loc.getProvince().substring(0, 4));
					} else {
						activity.location_province_personal.setText(loc.getProvince());
					}
					
					if (activity.hidcity.length() > 4) {
						activity.location_city_personal.setText(loc.getCity().substring(0, 4));
					} else {
						activity.location_city_personal.setText(loc.getCity());
					}
					
					if (activity.hidcounty.length() > 4) {
						activity.location_county_personal.setText(loc.getDistrict().substring(0, 4));
					} else {
						activity.location_county_personal.setText(loc.getDistrict());
					}
					
					activity.address_personal.setText(street);
    	  
    	  }else{
    		  Log.e("AmapError","location Error, ErrCode:" + loc.getErrorCode() 
    	    		  + ", errInfo:" + loc.getErrorInfo());
    		  // Any other error code is only logged and not shown to the user.
    		  if(loc.getErrorCode() == 4 || loc.getErrorCode() == 11 || loc.getErrorCode() == 12){ //只对这些错误码显示定位SDK的错误信息
    			  ToastUtils.showLong(activity.mContext,loc.getErrorInfo());
    		  }
          }
    	  // This runs after both success and failure, but not for a null location, which only
    	  // closes the dialog.
    	  activity.mLocationClient.stopLocation();
    	  activity.mLocationClient.onDestroy();
       }
    }
}
