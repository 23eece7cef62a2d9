/*
 * Talks to a remote face image verification service by posting signed JSON requests. initClient
 * parses the three URLs and resets the failure counters and the thread list, then startSession
 * obtains a session id. Each sendImageToVerify call posts one image pair on a new thread.
 * getVerificationResult joins those threads before reading the outcome. Per-action outcomes gather
 * in mActionResults, which getActionResults and sendSessionResult sort by action order, while
 * request timings and traffic feed the RTT getters. initClient must run before sendImageToVerify,
 * and startSession must have produced a non-empty session id or sendImageToVerify throws.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import android.os.SystemClock;
import android.util.Base64;

import com.zaltevio.face.utilities.algorithms.CipherHelper;
import com.zaltevio.face.utilities.algorithms.HexConverter;
import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.utils.LogUtil;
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

/**
 * Sends each image pair on its own thread and collects the per-action outcomes. The network
 * threads update traffic, timing and request counts under the client lock and add to
 * mActionResults under its own lock; the failure counters are not synchronized.
 */
public class FaceImageVerificationClientImpl implements FaceImageVerificationClientIf,
    FaceImageVerificationNetworkMonitorIf {

  URL mVerifyServiceURL = null;
  private URL mStartSessionURL = null;
  private URL mEndSessionURL = null;
  /**
   * Reset by initClient and set true only in waitAllThreads; while false, sendImageToVerify posts
   * requests and getPairVerificationResult reports 1.
   */
  Boolean mIsSessionEnd = false;
  /**
   * Starts at 1 and is compared with 0 by getAverageRTT and getPairVerificationResult.
   */
  int mPairVerificationResult = 1;
  float mPairVerificationScore = 0;
  AccessInfo mAccessInfo;
  int mNetWorkFailure = 0;
  int mServerFailure = 0;
  int mSDKFailure = 0;
  String mSessionId = "";
  String mDeviceId;
  private List<Thread> mThreadList;
  private Boolean mAllThreadStopped = false;
  Integer mVerifyNum = 0;
  /**
   * Approximate bytes exchanged: each request and each response adds its JSON text length plus 50.
   */
  private int mTotalTraffic = 0;
  long mLastRTT = 0;
  /**
   * Each request thread appends its start and end uptime, in milliseconds, to these lists under
   * the client lock.
   */
  List<Long> mRequestStartTime = new ArrayList<>();
  List<Long> mRequestEndTime = new ArrayList<>();
  private FaceImageVerificationParameter mPairVerificationConfig;
  private static final String TAG = FaceImageVerificationClientImpl.class.getSimpleName();
  List<ActionResult> mActionResults = new ArrayList<>();

  @Override
  public long getLastRTT() {
    return mLastRTT;
  }

  @Override
  public long getAverageRTT() {
    long totalRTT = 0;
    // Sums end minus start for each index of the two lists, only when mPairVerificationResult is
    // 0, and returns the total undivided; for example requests of 120 ms and 80 ms give 200.
    if (mPairVerificationResult == 0) {
      for (int i = 0; i < mRequestEndTime.size(); ++i) {
        totalRTT += mRequestEndTime.get(i) - mRequestStartTime.get(i);
      }
    }
    return totalRTT;
  }

  @Override
  public FaceImageVerificationResult getVerificationResult() {
    FaceImageVerificationResult resultObj = new FaceImageVerificationResult();
    // Joins all request threads first so the result and similarity reflect every finished request.
    waitAllThreads();
    resultObj.result = getPairVerificationResult();
    resultObj.similarity = getPairVerificationSimilarity();
    return resultObj;
  }

  @Override
  public String getSessionId() {
    return mSessionId;
  }

  public class sortComparator implements Comparator<ActionResult> {
    public int compare(ActionResult a, ActionResult b) {
      // Ascending by actionOrder, so order 0 sorts first.
      return a.actionOrder - b.actionOrder;
    }
  }

  private int getPairVerificationResult() {
    waitAllThreads();
    // Gives 0 only when the session has ended and the stored result is 0; every other case gives
    // 1.
    return mIsSessionEnd && mPairVerificationResult == 0 ? 0 : 1;
  }

  private float getPairVerificationSimilarity() {
    waitAllThreads();

    // Until waitAllThreads has marked the session ended, the score is not reported and 0 is
    // returned.
    if (!mIsSessionEnd) {
      LogUtil.e(TAG, "get pair verify similarity before session ended");
      return 0;
    }

    return mPairVerificationScore;
  }

  private void waitAllThreads() {
    // Latched by the flag, so only the first call joins; later calls return at once without
    // touching mThreadList.
    if (!mAllThreadStopped) {
      for (Thread t : mThreadList) {
        // The loop joins again after an interrupt, so the wait ends only once the thread has
        // terminated.
        while (t.isAlive()) {
          try {
            t.join();
          } catch (InterruptedException e) {
            LogUtil.w(TAG, "" + e);
          }
        }
      }
      // Checked before the clear, so the session is marked ended here only when no request thread
      // had been started since initClient.
      if (mThreadList.size() == 0) {
        mIsSessionEnd = true;
      }
      mThreadList.clear();
      mAllThreadStopped = true;
    }
  }

  public List<ActionResult> getActionResults() {
    // Sorts the shared list in place and returns that same list, not a copy.
    Collections.sort(mActionResults, new sortComparator());
    return mActionResults;
  }

  @Override
  public void initClient(String startSessionUrl, String ImageVerificationUrl,
                         String endSessionUrl, AccessInfo accessInfo) {
    // A malformed URL is only logged; URLs assigned before it keep their new values and the later
    // ones keep their previous values.
    try {
      mStartSessionURL = new URL(startSessionUrl);
      mVerifyServiceURL = new URL(ImageVerificationUrl);
      mEndSessionURL = new URL(endSessionUrl);
    } catch (MalformedURLException e) {
      LogUtil.e(TAG, "invalid url", e);
    }

    this.mAccessInfo = accessInfo;
    mIsSessionEnd = false;
    // A fresh list drops threads from any earlier session; sendImageToVerify appends to it, so
    // initClient must come first.
    mThreadList = new ArrayList<>();

    mSDKFailure = 0;
    mServerFailure = 0;
    mNetWorkFailure = 0;
  }

  @Override
  public void sendImageToVerify(String sessionId,
                                List<DetectionFrame> faceImageList) {
    if (!mIsSessionEnd) {
      if (mSessionId.isEmpty()) {
        throw new IllegalStateException("session not started");
      }
      int branchNum = faceImageList.size();
      if (branchNum < 2) { // 注册图片num>=2
        return;
      }

      // A failed action is recorded with only its order and type, and no request is sent for it.
      if (!faceImageList.get(0).actionSucc) {
        ActionResult result = new ActionResult();
        result.actionOrder = faceImageList.get(0).actionOrder;
        result.actionType = faceImageList.get(0).actionType;
        synchronized (mActionResults) {
          mActionResults.add(result);
        }
        LogUtil.e(TAG, "动作检测失败, 不发送身份认证请求");
        return;
      }

      // Only a first frame with action order 0 sends its own image as the verify image; other
      // orders send an empty array, which encodes to an empty string. The second frame always
      // supplies the register image.
      byte[] binaryVerifyImage = faceImageList.get(0).actionOrder == 0 ?
          faceImageList.get(0).image : new byte[0];
      byte[] binaryRegisterImage = faceImageList.get(1).image;

      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject();
            // Placeholders, overwritten below with the encoded images.
            jsonObject.put("verify_image_data", "");
            jsonObject.put("register_image_data", "");
            jsonObject.put("serial_number", mSessionId);
            // URL-safe alphabet, no line breaks and no trailing padding.
            jsonObject.put("verify_image_data", Base64.encodeToString(binaryVerifyImage,
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
            jsonObject.put("register_image_data", Base64.encodeToString(binaryRegisterImage,
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
            // With verify type 0 the body also carries verify_type and a nested
            // verify_extra_parameters object with use_public set to true.
            if (ApplicationParameters.VERIFY_TYPE == 0) {
              jsonObject.put("verify_type", ApplicationParameters.VERIFY_TYPE);
                JSONObject usePublicImage = new JSONObject();
                usePublicImage.put("use_public", true);
                jsonObject.put("verify_extra_parameters", usePublicImage);
            }

            long startTime;
            // Start and end time lists are plain ArrayLists, so they are written under the client
            // lock.
            synchronized (FaceImageVerificationClientImpl.this) {
              // Example: a 1000-character request body adds 1050 to the traffic count.
              mTotalTraffic += jsonObject.toString().length() + 50;
              startTime = SystemClock.uptimeMillis();
              mRequestStartTime.add(startTime);
            }
            JSONObject returnJSON = RequestWithSignatureHelper.requestWithSignature(
                mVerifyServiceURL, "POST", mAccessInfo, mDeviceId, jsonObject, 3000,
                5000);
            // Read right after the helper returns, so mLastRTT covers only the request round trip.
            long endTime = SystemClock.uptimeMillis();
            synchronized (FaceImageVerificationClientImpl.this) {
              if (returnJSON != null) {
                mTotalTraffic += returnJSON.toString().length() + 50;
              }
              mRequestEndTime.add(endTime);
              mLastRTT = endTime - startTime;
              // Counted before the rtn code is read, so rejected verifications are included.
              ++mVerifyNum;
            }
            JSONObject actionVerifyResult = returnJSON;
            int actionVerifyResultCode = actionVerifyResult.getInt("rtn");
            ActionResult result = new ActionResult();
            result.actionOrder = faceImageList.get(0).actionOrder;
            result.actionType = faceImageList.get(0).actionType;
            // Codes 0, -1, -2 and -3 keep the server's similarity, and -1 and -2 also count as
            // network failures; -4, -5 and any other code get score -1 and count as server
            // failures.
            if (actionVerifyResultCode == SDK_ERROR_CODE.OK) {
              result.verifyResult = actionVerifyResultCode;
              result.verifyScore = actionVerifyResult.getDouble("similarity");
            } else if (actionVerifyResultCode == SDK_ERROR_CODE.ERR_INTERNAL_ERROR
                || actionVerifyResultCode == SDK_ERROR_CODE.ERR_TOO_MANY_REQUESTS_PER_SECOND) {
              result.verifyResult = actionVerifyResultCode;
              result.verifyScore = actionVerifyResult.getDouble("similarity");
              mNetWorkFailure++;
            } else if (actionVerifyResultCode == SDK_ERROR_CODE.ERR_INVALID_USER) {
              result.verifyResult = actionVerifyResultCode;
              result.verifyScore = actionVerifyResult.getDouble("similarity");
            } else if (actionVerifyResultCode == SDK_ERROR_CODE.ERR_ACCOUNT_LIMIT
                || actionVerifyResultCode == SDK_ERROR_CODE.ERR_BANED_SIGIN) {
              result.verifyResult = actionVerifyResultCode;
              result.verifyScore = -1;
              mServerFailure++;
            } else {
              result.verifyResult = actionVerifyResultCode;
              result.verifyScore = -1;
              mServerFailure++;
            }
            synchronized (mActionResults) {
              mActionResults.add(result);
            }
          } catch (JSONException je) {
            // A JSON failure counts as an SDK failure and an IOException as a network failure;
            // neither path adds an ActionResult.
            LogUtil.e(TAG, "json parse error", je);
            ++mSDKFailure;
          } catch (IOException e) {
            LogUtil.e(TAG, "IOException", e);
            ++mNetWorkFailure;
          }
        }
      });
      thread.start();
      // Tracked so waitAllThreads can join it before any result is read.
      mThreadList.add(thread);

    }
  }

  /**
   * upload the action results of the session to the server
   *
   * @throws IOException
   * @throws JSONException
   */
  public void sendSessionResult() throws IOException, JSONException {
    // Sorted by action order so the four arrays below line up index by index with the actions.
    Collections.sort(mActionResults, new Comparator<ActionResult>() {
      @Override
      public int compare(ActionResult lhs, ActionResult rhs) {
        return lhs.actionOrder - rhs.actionOrder;
      }
    });
    List<Integer> actionTypes = new ArrayList<>();
    List<Integer> actionResults = new ArrayList<>();
    List<Integer> imageVerifyResults = new ArrayList<>();
    List<Double> imageVerifySimilarity = new ArrayList<>();

    for (ActionResult actionResult : mActionResults) {
      actionTypes.add(actionResult.actionType);
      actionResults.add(actionResult.actionResult);
      imageVerifyResults.add(actionResult.verifyResult);
      imageVerifySimilarity.add(actionResult.verifyScore);
    }

    JSONObject data = new JSONObject();
    data.put("action_types", actionTypes);
    data.put("action_results", actionResults);
    data.put("pair_verify_results", imageVerifyResults);
    data.put("pair_verify_similarities", imageVerifySimilarity);

    URL url = new URL(ServiceURLs.getStatusUploadURL());

    JSONObject response = RequestWithSignatureHelper.requestWithSignature(
        url, "POST", mAccessInfo, mDeviceId, data, 5000, 15000);
    int result = response.getInt("rtn");
    // A nonzero rtn is only logged as a warning; the method still returns normally.
    if (result != 0) {
      LogUtil.w(TAG, "upload log err " + response.getString("message"));
    }
  }

  @Override
  public String startSession(String userId, FaceImageVerificationParameter pairVerificationConfig)
      throws IOException, JSONException {
    // Kept for the session; the query image count sent below comes from it.
    mPairVerificationConfig = pairVerificationConfig;

    LogUtil.e(TAG, "pairVerificationConfig num: " + pairVerificationConfig.getPairVerificationNum());

    JSONObject data = new JSONObject();
    data.put("user_id", userId);
    JSONObject verificationConfig = new JSONObject();
    verificationConfig.put("query_image_number", pairVerificationConfig.getPairVerificationNum());
    verificationConfig.put("verify_type", ApplicationParameters.VERIFY_TYPE);
    // Sent as a string value, not a number.
    verificationConfig.put("true_negative_rate", "99.99");
    data.put("verification_config", verificationConfig);
    JSONObject response = RequestWithSignatureHelper.requestWithSignature(
        mStartSessionURL, "POST", mAccessInfo, mDeviceId, data, 2000, 15000);
    int rtn = response.getInt("rtn");
    // A nonzero rtn aborts with IllegalStateException carrying the server message, leaving
    // mSessionId unchanged.
    if (rtn != 0) {
      LogUtil.e(TAG, "fail to start session, with rtn: " + rtn);
      LogUtil.e(TAG, " with message: " + response.getString("message"));
      throw new IllegalStateException("无法启动比对会话: " + response.getString("message"));
    } else {
      // session token
      if (response.has("session_token")) {
        try {
          // The token is Base64 text of AES-128-CBC ciphertext; the key is the access key read as
          // hex, and the decrypted bytes become the session id in the platform default charset.
          byte[] strSession = Base64.decode(response.getString("session_token"),
              Base64.NO_WRAP);
          byte[] bytesKey = HexConverter.hexToBytes(mAccessInfo.getAccessKey());
          byte[] bytesToken = CipherHelper.decryptAES128CBC(strSession, bytesKey);
          mSessionId = new String(bytesToken);
        } catch (Exception e) {
          // Any decode or decrypt failure clears the session id, so a later sendImageToVerify
          // throws IllegalStateException.
          LogUtil.e(TAG, "invalid session_token", e);
          mSessionId = "";
        }
      } else {
        // Without a token, the plain session_id field is used as it stands.
        mSessionId = response.getString("session_id");
      }
    }

    return mSessionId;
  }
}
