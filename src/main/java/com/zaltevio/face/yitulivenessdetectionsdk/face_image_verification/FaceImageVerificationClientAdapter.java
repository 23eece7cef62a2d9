/*
 * Adapts a FaceImageVerificationClientIf to the FacePairVerifierClientIf contract used by pair
 * verification callers. Calls are expected in order. initClient passes the three URLs and access
 * info straight through, and startSession turns the config's pair verification count into a
 * FaceImageVerificationParameter. pairVerify forwards each frame list under the client's current
 * session id, and endPairVerificationSession fetches the outcome and caches it. The result and
 * similarity getters read only that cached object, while the status getter reports a code set by
 * the handlers: 0 until a call fails, 3 after an IOException, 2 after a JSONException.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FaceImageVerificationClientAdapter implements FacePairVerifierClientIf {
  private FaceImageVerificationClientIf mFaceImageVerificationClient;
  private FaceImageVerificationResult mFaceImageVerificationResult;
  /**
   * Stays 0 unless a handler below overwrites it; a later failure replaces an earlier code rather
   * than combining with it.
   */
  private int mVerificationState = 0;
  private static final String TAG = FaceImageVerificationClientAdapter.class.getSimpleName();


  public FaceImageVerificationClientAdapter(FaceImageVerificationClientIf client) {
    this.mFaceImageVerificationClient = client;
  }

  @Override
  public void endPairVerificationSession(int waitingTimeInMS) {
    try {
      // the client interface declares no checked exceptions here; keeps the handlers reachable
      if (false) {
        throw (IOException) null;
      }
      if (false) {
        throw (JSONException) null;
      }
      // The result is cached here so the getters below need no further client call; with
      // FaceImageVerificationClientImpl this call first waits for every request thread to finish.
      mFaceImageVerificationResult = mFaceImageVerificationClient.getVerificationResult();
    } catch (IOException e) {
      LogUtil.e(TAG, "getVerificationResult: ", e);
      mVerificationState = 3;
    } catch (JSONException e) {
      LogUtil.e(TAG, "getVerificationResult: ", e);
      mVerificationState = 2;
    }
  }

  @Override
  public long getAverageRTT() {
    // Only the concrete client records request timings, so any other implementation reports 0.
    if (mFaceImageVerificationClient instanceof FaceImageVerificationClientImpl) {
      return ((FaceImageVerificationClientImpl) mFaceImageVerificationClient).getAverageRTT();
    }
    return 0;
  }

  @Override
  public int getPairVerificationResult() {
    // -1 means endPairVerificationSession has not stored a result object.
    return mFaceImageVerificationResult != null ? mFaceImageVerificationResult.result : -1;
  }

  @Override
  public float getPairVerificationSimilarity() {
    return mFaceImageVerificationResult != null ? (float) mFaceImageVerificationResult.similarity
        : 0;
  }

  @Override
  public int getPairVerificationStatus() {
    return mVerificationState;
  }

  @Override
  public String getSessionId() {
    return mFaceImageVerificationClient.getSessionId();
  }

  @Override
  public void initClient(String first, String second, String third, AccessInfo accessInfo) {
    mFaceImageVerificationClient.initClient(first, second, third, accessInfo);
  }

  @Override
  public boolean isEndofPairVerification() {
    return false;
  }

  @Override
  public void pairVerify(String first, String second, String third,
                         List<DetectionFrame> list, String four) {
    try {
      // the client interface declares no checked exceptions here; keeps the handlers reachable
      if (false) {
        throw (IOException) null;
      }
      if (false) {
        throw (JSONException) null;
      }
      // The first four arguments are not used; the session id comes from the client, which set it
      // during its own startSession.
      mFaceImageVerificationClient.sendImageToVerify(getSessionId(), list);
    } catch (IOException e) {
      LogUtil.e(TAG, "sendImageToVerify: ", e);
      mVerificationState = 3;
    } catch (JSONException e) {
      LogUtil.e(TAG, "sendImageToVerify: ", e);
      mVerificationState = 2;
    }
  }

  @Override
  public void startSession(String userId,String url1, String url2, PairVerificationConfig config) {
    FaceImageVerificationParameter verificationParameter = new FaceImageVerificationParameter(
        config.getPairVerificationNum());
    try {
      // The session id the client returns is not kept here; getSessionId asks the client for it
      // each time.
      mFaceImageVerificationClient.startSession(userId, verificationParameter);
    } catch (IOException e) {
      mVerificationState = 3;
    } catch (JSONException e) {
      mVerificationState = 2;
    }
  }
}
