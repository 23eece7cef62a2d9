/*
 * Makes the two signed POST requests to the backend, builds each JSON body from the user's id and
 * access id, and reads the integer rtn from the reply. The device id given to the constructor goes
 * with every request. Both calls block until the reply arrives, so callers such as the upload task
 * run them off the UI thread.
 */
package com.zaltevio.face.databaseimagesdk.upload;

import android.util.Base64;
import android.util.Log;

import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseImageUploaderImpl implements DatabaseImageUploaderIf {
    private static String TAG = DatabaseImageUploaderImpl.class.getSimpleName();
    private String mDeviceId;

    public DatabaseImageUploaderImpl(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 将指定身份证图片上传到图像库
     *
     * @param databaseImageType 数据库图像类型
     *
     * @return Int 0表示上传返回成功
     */
    @Override
    public int UploadUserImage(UserInfo userInfo,
                                     int databaseImageType,
                                     byte[] databaseImageContent)
            throws IOException {
        int rtn;
        try {
            // 生成请求URL
            URL url = new URL(ServiceURLs.getUserImageUploadServiceUrl());
            String userId = userInfo.getUserId();
            // NO_WRAP leaves out line breaks, so the Base64 text is one continuous JSON string
            // value.
            String base64JPGImage = Base64.encodeToString(databaseImageContent, Base64.NO_WRAP);
            JSONObject input = new JSONObject();
            input.put("user_id", userId);
            input.put("access_id", userInfo.getAccessInfo().getAccessId());
            input.put("database_image_content", base64JPGImage);
            input.put("database_image_type", databaseImageType);

            // 连接后台并获得返回值（同步调用）
            JSONObject result = RequestWithSignatureHelper.requestWithSignature(url, "POST",
                    userInfo.getAccessInfo(), mDeviceId, input, 2000, 15000);
            // getInt throws JSONException when rtn is missing or not a number, which becomes -1
            // below; an IOException from the request is not caught and reaches the caller.
            rtn = result.getInt("rtn");
            if (rtn != 0) {
                Log.w(TAG, "UploadUserImage request error " + result.toString());
            } else {
                rtn = 0;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "[END] UploadUserImage invalid server response", e);
            rtn = -1;
        }
        return rtn;
    }

    /**
     * 获取已上传数据库图像类型列表
     *
     * @return 已上传的数据库图像类型列表
     */
    @Override
    public List GetUserDatabaseImageTypes(UserInfo userInfo)
            throws IOException {
        String userId = userInfo.getUserId();
        JSONObject input = new JSONObject();
        // The raw list holds the type codes as autoboxed Integers.
        List databaseImageTypeList = new ArrayList();
        int rtn;

        try {
            input.put("user_id", userId);
            input.put("access_id", userInfo.getAccessInfo().getAccessId());
        } catch (Exception e) {
            // JSONException will not happen
            LogUtil.e(TAG, "json error ", e);
            return databaseImageTypeList;
        }

        // 生成请求URL
        URL url = new URL(ServiceURLs.getUserImageUploadCheckServiceURL());

        // 连接后台并获得返回值（同步调用）
        try {
            JSONObject jsonResult= RequestWithSignatureHelper.requestWithSignature(url, "POST",
                    userInfo.getAccessInfo(), mDeviceId, input, 2000, 15000);
            // A non-zero rtn leaves the list empty and only logs the reply.
            rtn = jsonResult.getInt("rtn");
            if (rtn != 0) {
                Log.w(TAG, "GetUserDatabaseImageTypes request error " + jsonResult.toString());
            } else {
                JSONArray jsonArray = jsonResult.getJSONArray("database_image_list");
                // Entries are added in server order; if one lacks database_image_type, the
                // JSONException ends the loop and the types read so far are returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject anElement = jsonArray.getJSONObject(i);
                    int databaseImageStatus = anElement.getInt("database_image_type");
                    databaseImageTypeList.add(databaseImageStatus);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: ", e);
        }
        return databaseImageTypeList;
    }
}
