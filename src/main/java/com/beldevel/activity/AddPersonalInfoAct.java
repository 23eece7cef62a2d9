package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "个人信息" (personal info) step after the credit card: residence (province / city / county picked
 * from server lists or filled from a location fix), street address, education and marriage. On
 * submit NavigateToVerificationCallback opens MobileVerificationAct.
 */
public class AddPersonalInfoAct extends BaseAct4BalaceTransfer {

    String[] province;
    String[] city;
    String[] county;
    String[] educations;
    String[] marriages;
    /**
     * Picked or located values. Empty means not chosen, and each list level needs the one above
     * it.
     */
    String hidprovince = "";
    String hidcity = "";
    String hidcounty = "";
    /**
     * These stay 0.0 until a fix arrives, so a submit without one sends "0.0" for both.
     */
    double latitude;
    double longitude;

    TextView location_province_personal;
    TextView location_city_personal;
    TextView location_county_personal;
    TextView address_personal;
    TextView education_personal;
    TextView marriage_personal;
    TextView submitView;

    AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request, since the loaders and toasts use mContext.
        mContext = this;
        setTopTitle("个人信息");
        loadViewContent(R.layout.act_add_personal_info);
        educations = getResources().getStringArray(R.array.loan_educations);
        marriages = getResources().getStringArray(R.array.loan_marriages);
        // Runs after loadViewContent, since the views come from that layout.
        initView();
        startLocation();
    }

    private void initView() {
        location_province_personal = (TextView) findViewById(R.id.location_province_personal);
        location_city_personal = (TextView) findViewById(R.id.location_city_personal);
        location_county_personal = (TextView) findViewById(R.id.location_county_personal);
        address_personal = (TextView) findViewById(R.id.address_personal);
        education_personal = (TextView) findViewById(R.id.education_personal);
        marriage_personal = (TextView) findViewById(R.id.marriage_personal);
        submitView = (TextView) findViewById(R.id.submit_personal);
        location_province_personal.setOnClickListener(this);
        location_city_personal.setOnClickListener(this);
        location_county_personal.setOnClickListener(this);
        education_personal.setOnClickListener(this);
        marriage_personal.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void startLocation() {
        MobileApplication.startWaitingDialog(this);
        // The application context keeps the client from holding this screen.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new PersonalLocationListener(this));
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a single fix that includes the address.
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    private void loadProvinces() {
        String url = Config4App.getRootUrlLoan() + "/provinces";
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), null, new ProvinceCallback(this));
    }

    private void loadCities() {
        // Cities are asked for the chosen province only. Without a province, a toast shows and no
        // request is sent.
        if (org.apache.commons.lang3.StringUtils.isEmpty(hidprovince)) {
            ToastUtils.showLong(mContext, "请先选择省份");
            return;
        }
        String url = Config4App.getRootUrlLoan() + "/cities";
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", hidprovince);
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, new CityCallback(this));
    }

    private void loadCounties() {
        // Counties need the city; the province is sent along with it.
        if (org.apache.commons.lang3.StringUtils.isEmpty(hidcity)) {
            ToastUtils.showLong(mContext, "请先选择城市");
            return;
        }
        String url = Config4App.getRootUrlLoan() + "/counties";
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", hidprovince);
        params.put("city", hidcity);
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, new CountyCallback(this));
    }

    private void submit() {
        String address = address_personal.getText().toString().trim();
        String education = education_personal.getText().toString();
        String marriage = marriage_personal.getText().toString();
        // Only the county is checked among the residence fields. The address is trimmed, so an
        // address of only blanks counts as empty.
        if (org.apache.commons.lang3.StringUtils.isEmpty(hidcounty)
                || org.apache.commons.lang3.StringUtils.isEmpty(address)
                || org.apache.commons.lang3.StringUtils.isEmpty(education)
                || org.apache.commons.lang3.StringUtils.isEmpty(marriage)) {
            ToastUtils.showLong(mContext, "请完善个人信息");
            return;
        }
        MobileApplication.startWaitingDialog(this);
        // The register id goes in the path, and the token goes in the body as sessionId.
        String url = Config4App.getRootUrlLoan() + "/users/" + UserSession.getInstance().getRegisterId() + "/personalInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", UserSession.getInstance().getToken());
        params.put("province", hidprovince);
        params.put("city", hidcity);
        params.put("county", hidcounty);
        params.put("address", address);
        params.put("education", education);
        params.put("marriage", marriage);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // The body is a JSON object whose values are all strings, coordinates included. Education
        // and marriage are sent as their shown text.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), new JSONObject(params).toString(),
                new NavigateToVerificationCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Runs the base handling first; the ids below are this screen's.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.location_province_personal) {
            loadProvinces();
        } else if (id == R.id.location_city_personal) {
            loadCities();
        } else if (id == R.id.location_county_personal) {
            loadCounties();
        } else if (id == R.id.education_personal) {
            // The chosen item goes to the listener; the arrays were loaded in onCreate.
            new AlertDialog.Builder(this).setItems(educations, new EducationChoiceClickListener(this)).show();
        } else if (id == R.id.marriage_personal) {
            new AlertDialog.Builder(this).setItems(marriages, new MarriageChoiceClickListener(this)).show();
        } else if (id == R.id.submit_personal) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client so no fix arrives after the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
