/*
 * Builds a JSON report of one finished verification session and posts it to a status endpoint on a
 * background thread. sendSessionResultAsync copies the action types and result codes, the
 * pair-verification outcome and, when enabled, Base64 images into an "app" object. It wraps that
 * with an access object and a fixed topic, optionally writes the same JSON to a file, then sends
 * it through RequestWithSignatureHelper with the access info and device id held since
 * construction. The caller gets no result; each failure ends in a log line or is swallowed.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import android.app.Activity;
import android.util.Base64;

import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.FileUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStatusUploader {

    private static final String TAG = "UserStatusUploader";

    /**
     * Access credentials, read for the access id in the body and passed to the signing helper on
     * each upload.
     */
    AccessInfo mAccessInfo;
    /**
     * Device id passed unchanged to the signing helper with each request.
     */
    String mDeviceId;

    public UserStatusUploader(AccessInfo accessInfo, String deviceId) {
        mAccessInfo = accessInfo;
        mDeviceId = deviceId;
    }

    /**
     * Returns at once; the lists are read later on the new thread, so changes the caller makes to
     * them after this call can show up in the upload. The outer catch covers only reading the
     * package name and starting the thread.
     */
    public void sendSessionResultAsync(final Activity context,
                                       final List<ActionResult> actionResults,
                                       final int pairVerifyResult,
                                       final float pairVerifySimilarity,
                                       final List<DetectionFrame> pairVerifyImgList,
                                       final UserInfo userInfo,
                                       final String sessionId) {
        try {
            // The package name is read on the calling thread before the thread starts; the thread
            // itself uses only this string.
            final String packageName = context.getPackageName();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Two parallel lists in the same order, so index i of action_types pairs
                        // with index i of action_results; an empty actionResults gives two empty
                        // arrays.
                        List<Integer> actionTypes = new ArrayList<>();
                        List<Integer> actionResultCode = new ArrayList<>();
                        for (ActionResult actionResult: actionResults) {
                            actionTypes.add(actionResult.actionType);
                            actionResultCode.add(actionResult.actionResult);
                        }

                        JSONObject accessInfoJSONObject = new JSONObject();
                        accessInfoJSONObject.put("access_id", mAccessInfo.getAccessId());
                        accessInfoJSONObject.put("app_package_name", packageName);

                        JSONObject appInfoJSONObject = new JSONObject();
                        // Fixed SDK identity fields, sent the same on every upload whatever the
                        // host app is.
                        appInfoJSONObject.put("identifier", "com.zaltevio.face.yitufaceverificationsdk");
                        appInfoJSONObject.put("version_code", 43);
                        appInfoJSONObject.put("version_name", "1.2.4");
                        appInfoJSONObject.put("build_type", "release");
                        appInfoJSONObject.put("flavor", "");
                        appInfoJSONObject.put("session_id", sessionId);
                        // When VERIFY_TYPE is 4 a fixed string replaces the user id and userInfo
                        // is never read, so it may be null only in that case.
                        appInfoJSONObject.put("user_id", ApplicationParameters.VERIFY_TYPE == 4 ? "onlyliveness": userInfo.getUserId());
                        appInfoJSONObject.put("action_types", new JSONArray(actionTypes));
                        appInfoJSONObject.put("action_results", new JSONArray(actionResultCode));
                        appInfoJSONObject.put("pair_verify_result", pairVerifyResult);
                        appInfoJSONObject.put("pair_verify_similarity", pairVerifySimilarity);
                        JSONArray jsonArrayFrontImgList = new JSONArray();
                        JSONArray jsonArrayActionImgList = new JSONArray();
                        // With UPLOAD_CAPTURED_IMAGES off, both image arrays stay empty but their
                        // keys are still sent.
                        if (ApplicationParameters.UPLOAD_CAPTURED_IMAGES) {
                            for (DetectionFrame verifyImage: pairVerifyImgList) {
                                // image type 2: front view image
                                if (verifyImage.imageType == 2) {
                                    //only upload first front view image
                                    String Base64Img = Base64.encodeToString(verifyImage.image, Base64.NO_WRAP);
                                    jsonArrayFrontImgList.put(Base64Img);
                                    // The break keeps at most one front image, the first of type 2
                                    // in list order; e.g. types [1,2,1,2] send the frame at index
                                    // 1 as front and those at 0 and 2 as action images.
                                    break;
                                }
                            }
                            // Second pass over the same list with no break, so every type-1 frame
                            // is sent, in list order.
                            for (DetectionFrame actionImage: pairVerifyImgList) {
                                // image type 1: in-action image
                                if (actionImage.imageType == 1) {
                                    String Base64Img = Base64.encodeToString(actionImage.image, Base64.NO_WRAP);
                                    jsonArrayActionImgList.put(Base64Img);
                                }
                            }
                        }
                        appInfoJSONObject.put("front_view_images_contents", jsonArrayFrontImgList);
                        appInfoJSONObject.put("in_action_images_contents", jsonArrayActionImgList);

                        JSONObject requestJSONObject = new JSONObject();
                        requestJSONObject.put("topic", "liveness_detection");
                        requestJSONObject.put("app", appInfoJSONObject);
                        requestJSONObject.put("access_info", accessInfoJSONObject);
                        // The file write has its own try, so a failure there is logged and the
                        // upload still goes ahead.
                        try {
                            if (ApplicationParameters.SAVE_IMAGE) {
                                DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String date = df.format(new Date());
                                // Named by local time to the second, so two saves in the same
                                // second write to one path and the later overwrites; the
                                // appdata/verifier directory must already exist or
                                // FileOutputStream throws.
                                File jsonFile = new File(FileUtil.EXTERNAL_STORAGE_DIRECTORY.getAbsolutePath() +
                                        "/appdata/verifier/" + date + "_result_upload.json");
                                FileOutputStream fos = new FileOutputStream(jsonFile);
                                fos.write(requestJSONObject.toString().getBytes());
                                fos.close();
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Failed to save final verification result", e);
                        }

                        URL requestURL = new URL(ServiceURLs.getStatusUploadURL());
                        // Posts the same JSON that may have been saved above, passing 60*1000 =
                        // 60000 for both of the helper's last two arguments.
                        JSONObject responseMessageJSON = RequestWithSignatureHelper.requestWithSignature(requestURL, "POST", mAccessInfo,
                                mDeviceId, requestJSONObject, 60*1000, 60*1000);
                        // A null response or one without rtn throws and lands in the catch below
                        // as an upload failure; a nonzero rtn is only logged as a warning with the
                        // server message.
                        int rtn = responseMessageJSON.getInt("rtn");
                        if (rtn != 0) {
                            LogUtil.w(TAG, "upload log err " + responseMessageJSON.getString("message"));
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "upload session result fail ", e);
                    }
                }
            }).start();
        } catch (Exception e) {
            // do nothing
        }
    }
}
