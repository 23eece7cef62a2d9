/*
 * Runs one face-pair verification per client. A worker thread posts the first detection frame's
 * image to the verify service, and the result getters join that thread before reading the fields
 * it wrote. initClient must run first, because it creates the thread list and resets the failure
 * counters. startSession then sets the user id and a non-empty session id, which sendImageToVerify
 * checks. Per-action outcomes collect in mActionResults, are sorted by actionOrder when read, and
 * are uploaded in that order by sendSessionResult.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import android.util.Base64;

import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.Metric;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceImageVerificationClientImpl2 implements FaceImageVerificationClientIf, FaceImageVerificationNetworkMonitorIf {
    private static final String TAG = "FaceImageVerificationClientImpl2";
    URL mVerifyServiceURL = null;
    private URL mStartSessionURL = null;
    private URL mEndSessionURL = null;
    Boolean mIsSessionEnd = false;
    /**
     * A value of 0 counts as a pass; the default of 1 means not passed until a successful response
     * overwrites it.
     */
    int mPairVerificationResult = 1;
    float mPairVerificationScore = 0.0f;
    int mNetworkFailure = 0;
    int mServerFailure = 0;
    int mSDKFailure = 0;
    String mSessionId = "onlyliveness";
    AccessInfo mAccessInfo;
    String mUserId;
    private FaceImageVerificationParameter mPairVerificationConfig;
    String mDeviceId;
    /**
     * Holds the worker threads started by sendImageToVerify. It is null until initClient runs, so
     * initClient must come before sending or reading results.
     */
    private List<Thread> mThreadList;
    private Boolean mAllThreadStopped = false;
    private Integer mVerifyNum = 0;
    private int mTotalTraffic = 0;
    long mLastRTT = 0;
    /**
     * These two lists are paired by index. A start time is added before each request, but an end
     * time is added only when the call returns.
     */
    List<Long> mRequestStartTime = new ArrayList<>();
    List<Long> mRequestEndTime = new ArrayList<>();
    List<ActionResult> mActionResults = new ArrayList<>();

    /**
     * Returns 0 only if the session ended and the server reported 0. With no request started,
     * waitAllThreads ends the session while the result is still 1, so this returns 1. A request
     * whose response has a non-zero rtn leaves the session open, which also gives 1.
     */
    private int getPairVerificationResult() {
        waitAllThreads();
        if (mIsSessionEnd && mPairVerificationResult == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns 0 with an error log when no response ended the session, so a stale score is never
     * reported.
     */
    private float getPairVerificationSimilarity() {
        waitAllThreads();
        if (!mIsSessionEnd) {
            LogUtil.e(TAG, "get pair verify similarity before session ended");
            return 0;
        } else {
            return mPairVerificationScore;
        }
    }

    /**
     * Runs its body only once: after the first call, mAllThreadStopped stays true and nothing in
     * this class clears it.
     */
    private void waitAllThreads() {
        if (!mAllThreadStopped) {
            for (Thread thread : mThreadList) {
                // If join is interrupted, the loop retries so that the worker's writes are
                // complete before any result is read.
                while (thread.isAlive()) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        LogUtil.w(TAG, "" + e);
                    }
                }
            }
            // An empty list means no request was ever started, for example after a failed action.
            // The session is then treated as ended with the default failing result.
            if (mThreadList.size() == 0) {
                mIsSessionEnd = true;
            }
            mThreadList.clear();
            mAllThreadStopped = true;
        }
    }

    /**
     * Sorts the shared list in place by ascending actionOrder and returns that same list, not a
     * copy.
     */
    public List<ActionResult> getActionResults() {
        Collections.sort(mActionResults, new Comparator<ActionResult>() {
            @Override
            public int compare(ActionResult o1, ActionResult o2) {
                if (o1.actionOrder == o2.actionOrder) {
                    return 0;
                } else {
                    return o1.actionOrder < o2.actionOrder ? -1 : 1;
                }
            }
        });
        return mActionResults;
    }

    @Override
    public long getAverageRTT() {
        long averageRTT = 0;
        if (mPairVerificationResult == 0) {
            for (int i = 0; i < mRequestEndTime.size(); i++) {
                averageRTT = averageRTT + (mRequestEndTime.get(i) - mRequestStartTime.get(i));
            }
        }

        return averageRTT;
    }

    @Override
    public long getLastRTT() {
        return mLastRTT;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Both getters it calls wait on the worker threads too, so the waiting happens before either
     * field is read.
     */
    @Override
    public FaceImageVerificationResult getVerificationResult() {
        FaceImageVerificationResult result = new FaceImageVerificationResult();
        waitAllThreads();
        result.result = getPairVerificationResult();
        result.similarity = getPairVerificationSimilarity();
        return result;
    }

    /**
     * A malformed URL is only logged, and that URL field is left as it was. Failure counters and
     * the session-end flag are reset for reuse.
     */
    @Override
    public void initClient(String startSessionURL, String verifyServiceURL, String endSessionURL, AccessInfo accessInfo) {
        try {
            mStartSessionURL = new URL(startSessionURL);
            mVerifyServiceURL = new URL(verifyServiceURL);
            mEndSessionURL = new URL(endSessionURL);
        } catch (MalformedURLException err) {
            LogUtil.e(TAG, "invalid url", err);
        }
        mAccessInfo = accessInfo;
        mIsSessionEnd = false;
        mThreadList = new ArrayList<>();
        mSDKFailure = 0;
        mServerFailure = 0;
        mNetworkFailure = 0;
    }

    /**
     * Returns at once if the session has already ended.
     */
    @Override
    public void sendImageToVerify(String userId, List<DetectionFrame> detectionFrameList) {
        if (mIsSessionEnd) {
            return;
        }
        if (mSessionId.isEmpty()) {
            throw new IllegalStateException("session not started");
        }
        // This counter lets a single verification through per client. Neither initClient nor
        // startSession resets it, so later calls return here.
        synchronized (mVerifyNum) {
            if (mVerifyNum > 0) {
                return;
            }
            mVerifyNum++;
        }

        // Only the first frame is used. A failed action is recorded without a verify score, and no
        // request is sent.
        if (!detectionFrameList.get(0).actionSucc) {
            ActionResult actionResult = new ActionResult();
            actionResult.actionOrder = detectionFrameList.get(0).actionOrder;
            actionResult.actionType = detectionFrameList.get(0).actionType;
            synchronized (mActionResults) {
                mActionResults.add(actionResult);
            }
            LogUtil.e(TAG, "动作检测失败, 不发送身份认证请求");
        } else {
            // use single thread for now
            final byte[] imageInBase64 = detectionFrameList.get(0).image;
            // The worker writes results into shared fields. Readers must go through waitAllThreads
            // instead of reading those fields directly.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("user_id", mUserId);
                        // Base64 NO_WRAP encoding keeps line breaks out of the JSON string value.
                        body.put("query_image_content", Base64.encodeToString(imageInBase64, Base64.NO_WRAP));
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "fail to makeup request", e);
                        ++mSDKFailure;
                        return;
                    }
                    try {
                        long startTime = System.currentTimeMillis();
                        mRequestStartTime.add(startTime);
                        JSONObject jsonData = RequestWithSignatureHelper.requestWithSignature(mVerifyServiceURL,
                                "POST",
                                mAccessInfo, mDeviceId,
                                body, 5000, 15000);
                        long endTime = System.currentTimeMillis();
                        mRequestEndTime.add(endTime);
                        mLastRTT = endTime - startTime;
                        Metric.insert("verify_debug_info", "RTT", "" + mLastRTT);
                        // A non-zero rtn counts as a server failure and leaves mIsSessionEnd
                        // false, so the result getters later return 1 and 0.
                        if (jsonData.getInt("rtn") != 0) {
                            LogUtil.e(TAG, "request error " + jsonData.getString("message"));
                            ++mServerFailure;
                        } else {
                            // A successful response ends the session. sendImageToVerify then
                            // ignores any further frames.
                            mIsSessionEnd = true;
                            mPairVerificationResult = jsonData.getInt("pair_verify_result");
                            mPairVerificationScore = (float) jsonData.getDouble("pair_verify_similarity");
                            // The server's logid replaces the session id; without one it stays
                            // "invalid".
                            if (jsonData.has("logid")) {
                                mSessionId = jsonData.getString("logid");
                            } else {
                                mSessionId = "invalid";
                            }

                            int actionType = detectionFrameList.get(0).actionType;
                            ActionResult actionResult = new ActionResult();
                            actionResult.actionType = actionType;
                            actionResult.actionOrder = detectionFrameList.get(0).actionOrder;
                            actionResult.actionResult = 0; // TODO: what about bad result?
                            actionResult.verifyResult = mPairVerificationResult;
                            actionResult.verifyScore = mPairVerificationScore;
                            synchronized (mActionResults) {
                                mActionResults.add(actionResult);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "ServerFail: ", e);
                        ++mServerFailure;
                    } catch (IOException e2) {
                        LogUtil.e(TAG, "NetworkFail:", e2);
                        ++mNetworkFailure;
                    }
                }
            });
            thread.start();
            // The thread is added to the list after start, and waitAllThreads later joins it from
            // that list.
            mThreadList.add(thread);
        }
    }

    /**
     * Network and JSON errors are passed to the caller. A non-zero rtn from the upload is only
     * logged as a warning.
     */
    public void sendSessionResult() throws IOException, JSONException {
        Collections.sort(mActionResults, new Comparator<ActionResult>() {
            @Override
            public int compare(ActionResult o1, ActionResult o2) {
                if (o1.actionOrder == o2.actionOrder) {
                    return 0;
                } else {
                    return o1.actionOrder < o2.actionOrder ? -1 : 1;
                }
            }
        });
        List<Integer> actionTypes = new ArrayList<>();
        List<Integer> actionResults = new ArrayList<>();
        List<Integer> pairVerificationResults = new ArrayList<>();
        List<Double> pairVerificationSims = new ArrayList<>();

        // Builds four parallel arrays in actionOrder order, so index i in each array describes the
        // same action.
        for (ActionResult actionResult : mActionResults) {
            actionTypes.add(actionResult.actionType);
            actionResults.add(actionResult.actionResult);
            pairVerificationResults.add(actionResult.verifyResult);
            pairVerificationSims.add(actionResult.verifyScore);
        }
        JSONObject body = new JSONObject();
        body.put("action_types", actionTypes);
        body.put("action_results", actionResults);
        body.put("pair_verify_results", pairVerificationResults);
        body.put("pair_verify_similarities", pairVerificationSims);
        URL statusUploadURL = new URL(ServiceURLs.getStatusUploadURL());
        JSONObject jsonData = RequestWithSignatureHelper.requestWithSignature(statusUploadURL,
                "POST",
                mAccessInfo,
                mDeviceId,
                body,
                5000, 15000);
        if (jsonData.getInt("rtn") != 0) {
            LogUtil.w(TAG, "upload log err " + jsonData.getString("message"));
        }
    }

    /**
     * Stores the user id for the request body. It sets the session id to "invalid", which is
     * non-empty and so passes the check in sendImageToVerify.
     */
    @Override
    public String startSession(String userId, FaceImageVerificationParameter pairVerificationConfig) {
        mUserId = userId;
        mSessionId = "invalid";
        return mSessionId;
    }
}
