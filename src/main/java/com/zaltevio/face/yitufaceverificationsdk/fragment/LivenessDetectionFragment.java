/*
 * Runs a camera-based face liveness check inside an Android Fragment. The static newInstance
 * methods check their inputs, write the chosen camera and preview flips into the host Activity's
 * Intent extras and set how many pair comparisons to run. onCreate prepares the facial-action
 * verifier, onCreateView builds the camera preview and a two-page instruction flipper, and
 * onResume builds a VerificationManager on a background thread with this fragment as its
 * StatusHandlerIf. Through those interface methods (nextAction, playAudio, popWaitToast,
 * onPairVerificationImg, onFacialVerificationFinish) the manager drives the prompts, the sound and
 * the final result. After delivering its first result, the fragment drops its reference to the
 * result handler. onStop shuts down the preview thread, the camera module and the manager.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltevio.camerasdk.PhotoModule;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierNativeFactoryWrapper2;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierStandInFactory;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.configs.FacialActionType;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.FileUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;
import com.zaltevio.face.utilities.utils.ZipUtil;
import com.zaltevio.face.yitufaceverificationsdk.activities.DisplayDebugInfoIf;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.ActionSetGenerator;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.ResultWriter4Test;
import com.zaltevio.face.yitufaceverificationsdk.backend.UserStatusUploader;
import com.zaltevio.face.yitufaceverificationsdk.controller.VerificationManager;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionParameter;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierNativeFactory2If;
import com.zaltevio.face.yitufaceverificationsdk.views.InstructionView;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientAdapter;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListenerAdapter;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.CameraPreviewParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.ImageProcessParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment that owns the camera preview and instruction UI and receives status and result
 * callbacks from the VerificationManager it creates in onResume.
 */
public class LivenessDetectionFragment extends Fragment
    implements DisplayDebugInfoIf, StatusHandlerIf {

  public static final String TAG = LivenessDetectionFragment.class.getSimpleName();
  /**
   * Whether the native facial_action library could be loaded. Without it (e.g. on a plain JVM)
   * prepareResource uses the Java stand-in verifier (stubs/java, FacialActionVerifierStandInFactory).
   */
  private static boolean sNativeLibraryLoaded;
  static {
    // Runs once, when the class loads. Catching UnsatisfiedLinkError lets the class load without
    // the library, and prepareResource then picks its verifier factory from the flag.
    try {
      System.loadLibrary("facial_action");
      sNativeLibraryLoaded = true;
    } catch (UnsatisfiedLinkError e) {
      sNativeLibraryLoaded = false;
    }
  }

  /**
   * Lets a caller find out, before building a fragment, which verifier factory prepareResource
   * will choose.
   */
  public static boolean isNativeLibraryLoaded() {
    return sNativeLibraryLoaded;
  }

  /**
   * Told by onCreate whether the fragment's resources (the action verifier) are ready.
   */
  public interface OnInitializeFinishEventListener {
    void onFinish(LivenessDetectionFragment fragment, boolean success);
  }

  /**
   * Set only by the ten-argument newInstance. It stays null with the six-argument one, and then
   * onCreate reports to no one.
   */
  private OnInitializeFinishEventListener mOnInitializeFinishEventListener;

  UserInfo mUserInfo;
  Activity mActivity;
  ProgressDialog mAlertDialog;
  /**
   * Collects the frames passed to onPairVerificationImg and hands them to the result handler and
   * the status uploader when verification finishes. The result thread then nulls it, so frames
   * that arrive later are dropped with a logged NullPointerException.
   */
  List<DetectionFrame> mPairVerifyImgList;
  LivenessVerificationHandlerIf mLivenessDetectionHandlerIf;
  VerificationManager mVerificationManager;
  PhotoModule mPhotoModule;
  FacePairVerifierClientIf mFacePairVerifierClient;
  FacialActionVerifierNativeFactory2If mFacialActionVerifierNativeFactory;
  TextView mDebugTextView;
  private Handler mUIHandler;
  ViewFlipper mInstructionViewSet;
  Animation slideInAnim;
  Animation slideOutAnim;
  Animation flashBackAnim;
  Animation flashOutAnim;
  LivenessDetectionParameter mLivenessDetectionParam;
  private MediaPlayer mAudioPlayer;
  private AccessInfo mAccessInfo;
  private ArrayList<InstructionView> mInstructionViewArr;
  Handler mPreviewHandler;
  private String mPackageName;
  private View mRootView;
  private String mDeviceId;
  /**
   * Makes sure setVerificationManager builds a manager only on the first onResume. Nothing in this
   * class sets it back to false, so a later onResume reports an interrupted check instead.
   */
  private Boolean mVerificationManagerSetup = false;
  private PairVerificationConfig mPairVerificationConfig;
  private HandlerThread mPreviewHandlerThread;
  private RelativeLayout mFaceSkeletonImageLayout;
  String mVerificationImageSignature;

  /**
   * When false, onResume builds the manager but does not start it, and the host must call start()
   * once that is done.
   */
  boolean mStartImmediately = true;
  boolean mUseBackCamera = false;
  private static final int PROGRESS_RECT_NUM = 4;
  /**
   * Number of pair comparisons for the session, set in newInstance from the pair verification
   * mode: 3 for modes 1 and 3, 1 for modes 2 and 4, and 0 otherwise.
   */
  int mPairVerificationCnt = 0;

  /**
   * Maps an audio type code to an android.resource URI of the form package/resource-id, with the
   * raw resource looked up by name. For example, 9 gives the next-action clip and 12 the timeout
   * clip. An unlisted code, or a lookup that throws NullPointerException or IllegalStateException,
   * gives null.
   */
  private Uri getAudioUriByFacialActionType(int audioType) {
    try {
      switch (audioType) {
        case 10:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_get_ready_audio"));
        case 9:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_next_action_audio"));
        case 4:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_head_down_audio"));
        case 5:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_head_up_audio"));
        case 6:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_head_right_audio"));
        case 3:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_head_left_audio"));
        case 2:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_mouth_open_audio"));
        case 1:
          return Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_eye_close_audio"));
        case 11:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_not_user_audio"));
        case 12:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_time_out_audio"));
        case 8:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_verification_pass_audio"));
        case 7:
          return Uri.parse("android.resource://" + mPackageName
              + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_verification_fail_audio"));
        default:
          return null;
      }
    } catch (NullPointerException e) {
      LogUtil.e(TAG, "", e);
      return null;
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "", e);
      return null;
    }
  }

  /**
   * Maps a movement code to an android.resource URI for a sample clip. Codes 2 and 4 are logged as
   * invalid samples, and they and any unlisted code return null. A failed resource lookup is also
   * logged and gives null.
   */
  private Uri getVideoUriByFacialActionType(int moveType) {
    Uri videoUri = null;
    try {
      switch (moveType) {
        case 53:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_head_up"));
          break;
        case 54:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_head_down"));
          break;
        case 51:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_head_left"));
          break;
        case 52:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_head_right"));
          break;
        case 1:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_open_mouth"));
          break;
        case 2:
          LogUtil.e(TAG, "invalid action sample, MOUTH_CLOSE");
          break;
        case 4:
          LogUtil.e(TAG, "invalid action sample, EYE_OPEN");
          break;
        case 3:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_close_eye"));
          break;
        case 0:
          videoUri = Uri.parse("android.resource://" + mPackageName + "/"
              + ResourceGetter.getResourceIdByName(mPackageName, "raw",
              "yitu_face_normal"));
          break;
      }
    } catch (NullPointerException e) {
      LogUtil.e(TAG, "", e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "", e);
    }
    return videoUri;
  }

  /**
   * The LivenessDetectionSDK facade's entry: turns its parameters into this fragment's
   * LivenessDetectionParameter (3 comparisons: mode 1, 1 comparison: mode 2, none: mode 0) and
   * ApplicationParameters, wraps its client and listener in the adapters, and builds the fragment
   * with the 6-argument newInstance. initListener is told in onCreate when the verifier is ready.
   */
  public static LivenessDetectionFragment newInstance(Activity activity, UserInfo userInfo,
      OnInitializeFinishEventListener initListener,
      FaceImageVerificationParameter faceImageVerificationParameter,
      FaceImageVerificationClientIf faceImageVerificationClient,
      ImageProcessParameter imageProcessParameter,
      CameraPreviewParameter cameraPreviewParameter,
      com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.LivenessDetectionParameter livenessDetectionParameter,
      VerificationResultListener verificationResultListener,
      boolean startImmediately) {
    // Only 3 and 1 comparisons are recognised. For example, 3 gives mode 1, which newInstance
    // later turns into three comparisons at level 1; 2 or 0 gives mode 0, which means no
    // comparisons.
    int pairVerificationNum = faceImageVerificationParameter.getPairVerificationNum();
    int pairVerificationMode = pairVerificationNum == 3 ? 1 : (pairVerificationNum == 1 ? 2 : 0);
    LivenessDetectionParameter param = new LivenessDetectionParameter(pairVerificationMode, 1,
        livenessDetectionParameter.getMinPass(), livenessDetectionParameter.getMaxFail());
    // The crop size comes from ApplicationParameters, while the crop percentage, vertical offset,
    // rotation and flip come from the caller's ImageProcessParameter.
    param.setImageProcessParameter(ApplicationParameters.FACE_IMAGE_CROP_WIDTH,
        ApplicationParameters.FACE_IMAGE_CROP_HEIGHT,
        imageProcessParameter.getCropWidthPercent(),
        imageProcessParameter.getVerticalOffsetPercent(),
        imageProcessParameter.getPreRotationDegree(),
        imageProcessParameter.isShouldFlip());
    param.setUseBackCamera(cameraPreviewParameter.useBackCamera());
    param.setMaxPreviewWidth(cameraPreviewParameter.getMaxPreviewWidth());
    param.setAspectRatio(cameraPreviewParameter.getAspectRatio());
    param.setCameraPreviewFlip(cameraPreviewParameter.isHorizontalFlip(),
        cameraPreviewParameter.isVerticalFlip());
    // The adapters let the SDK-facing listener and client be used where
    // LivenessVerificationHandlerIf and FacePairVerifierClientIf are expected.
    LivenessDetectionFragment fragment = newInstance(activity, userInfo, param,
        new VerificationResultListenerAdapter(activity, verificationResultListener),
        new FaceImageVerificationClientAdapter(faceImageVerificationClient), startImmediately);
    // Set after construction. onCreate runs only when the fragment is later added, so the listener
    // is in place before it reports.
    fragment.mOnInitializeFinishEventListener = initListener;
    return fragment;
  }

  public static LivenessDetectionFragment newInstance(Activity activity,
      UserInfo userInfo, LivenessDetectionParameter param,
      LivenessVerificationHandlerIf resultHandler,
      FacePairVerifierClientIf remoteClient, boolean startImmediately) {
    // Only activity, userInfo and param are checked here. remoteClient must also be non-null,
    // because initClient is called on it a few lines below.
    if (activity == null) {
      throw new IllegalArgumentException("activity is null");
    }
    if (userInfo == null) {
      throw new IllegalArgumentException("userInfo is null");
    }
    if (param == null) {
      throw new IllegalArgumentException("livenessDetectionParameter is null");
    }
    LivenessDetectionFragment livenessDetectionFragment =
        new LivenessDetectionFragment();
    livenessDetectionFragment.mAccessInfo = userInfo.getAccessInfo();
    livenessDetectionFragment.mActivity = activity;
    livenessDetectionFragment.mUserInfo = userInfo;
    livenessDetectionFragment.mLivenessDetectionHandlerIf = resultHandler;
    livenessDetectionFragment.mLivenessDetectionParam = param;
    livenessDetectionFragment.mPhotoModule = new PhotoModule();
    livenessDetectionFragment.mPackageName = activity.getPackageName();
    // The device's ANDROID_ID. It is passed to UserStatusUploader when a session result is sent.
    livenessDetectionFragment.mDeviceId =
        Settings.Secure.getString(activity.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    livenessDetectionFragment.mStartImmediately = startImmediately;
    Date start = new Date();

    // One MediaPlayer for the fragment's whole life. playAudio reuses it for every clip, and
    // onPause resets it.
    livenessDetectionFragment.mAudioPlayer = new MediaPlayer();
    livenessDetectionFragment.mFacePairVerifierClient = remoteClient;

    // Gives the client the start, step and end URLs of the pair-verification session, plus the
    // caller's access info, before any session is opened.
    livenessDetectionFragment.mFacePairVerifierClient.initClient(
        ServiceURLs.getStartPairVerifySessionURL(),
        ServiceURLs.getPairVerifySesionURL(),
        ServiceURLs.getEndPairVerifySessionURL(),
        livenessDetectionFragment.mAccessInfo);

    Camera.CameraInfo camInfo = new Camera.CameraInfo();
    int cntCam = Camera.getNumberOfCameras();
    livenessDetectionFragment.mUseBackCamera = param.useBackCamera();
    int cameraFacing = livenessDetectionFragment.mUseBackCamera ?
        Camera.CameraInfo.CAMERA_FACING_BACK :
        Camera.CameraInfo.CAMERA_FACING_FRONT;
    // Writes the extras for every camera whose facing matches. If several match, the last index
    // wins, because putExtra overwrites. If none match, no camera, width or ratio extras are set.
    for (int camIdx = 0; camIdx < cntCam; camIdx++) {
      Camera.getCameraInfo(camIdx, camInfo);
      if (camInfo.facing == cameraFacing) {
        activity.getIntent().putExtra(
            "android.intent.extras.CAMERA_FACING", camIdx);
        activity.getIntent().putExtra(
            "max-preview-width", param.getMaxPreviewWidth());
        activity.getIntent().putExtra(
            "target-preview-ratio", param.getAspectRatio());
      }
    }

    // The flip extras are written whether or not a matching camera was found.
    activity.getIntent().putExtra(
        "preview-horizontal-flip", param.isPreviewHorizontalFlip());

    activity.getIntent().putExtra(
        "preview-vertical-flip", param.isPreviewVerticalFlip());

    // number of pair verifications and passing level for each mode
    livenessDetectionFragment.mPairVerificationCnt = 0;
    int pairVerificationLevel = 1;
    // Turns the mode into a comparison count and a passing level. For example, mode 3 gives 3
    // comparisons at level 2 and mode 4 gives 1 at level 2. An unknown mode is logged and keeps 0
    // comparisons at level 1.
    switch (livenessDetectionFragment.mLivenessDetectionParam.getPairVerificationMode()) {
      case 0 :
        break;
      case 1 :
        livenessDetectionFragment.mPairVerificationCnt = 3;
        pairVerificationLevel = 1;
        break;
      case 2 :
        livenessDetectionFragment.mPairVerificationCnt = 1;
        pairVerificationLevel = 1;
        break;
      case 3 :
        livenessDetectionFragment.mPairVerificationCnt = 3;
        pairVerificationLevel = 2;
        break;
      case 4 :
        livenessDetectionFragment.mPairVerificationCnt = 1;
        pairVerificationLevel = 2;
        break;
      default:
        LogUtil.e(TAG, "invalid pair verification mode: "
            + livenessDetectionFragment.mLivenessDetectionParam.getPairVerificationMode());
    }

    // startPairVerificationSession sends this config when it opens the session.
    livenessDetectionFragment.mPairVerificationConfig = new PairVerificationConfig(
        livenessDetectionFragment.mPairVerificationCnt, pairVerificationLevel, null);

    ActionSetGenerator.NewSessionFetch();
    ResultWriter4Test.NewSession();

    // Starts empty; onPairVerificationImg fills it during the check.
    livenessDetectionFragment.mPairVerifyImgList = new ArrayList<>();
    return livenessDetectionFragment;
  }

  /**
   * Called from each onResume. Only the first call builds the manager. Any later call reports
   * error code 7 with score 0, which onFacialVerificationFinish passes to the handler as failure
   * 32. The log and message say the liveness check was interrupted and the user should verify
   * again.
   */
  private void setVerificationManager() {
    synchronized (mVerificationManagerSetup) {
      if (mVerificationManagerSetup) {
        LogUtil.w(TAG, "活体检测过程被中断，请用户重新进行验证");
        onFacialVerificationFinish(7, 0.0f, "活体检测过程被中断",
            null, null, null);
        return;
      } else {
        mVerificationManagerSetup = true;
      }
    }
    // Builds the manager off the UI thread. A NullPointerException here ends the thread quietly,
    // leaving mVerificationManager null and the preview callback unset.
    Thread processCameraInitThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          mVerificationManager = new VerificationManager(LivenessDetectionFragment.this,
              mFacialActionVerifierNativeFactory,
              mFacePairVerifierClient,
              mUseBackCamera,
              mPairVerificationCnt,
              mLivenessDetectionParam.getLivenessDetectionMode() != 0,
              mLivenessDetectionParam.getMinPass(),
              mLivenessDetectionParam.getMaxFail());

          mVerificationManager.setPairVerification(mUserInfo);
          mVerificationManager.setDebugTimeUsedText(mDebugTextView);
          mVerificationManager.setStatusHandler(LivenessDetectionFragment.this);
          LogUtil.e(TAG, "mVerificationManager" + mVerificationManager);
          // The warning says comparison has not started and that start() must be called after
          // onResume.
          if (mStartImmediately) {
            mVerificationManager.onStart();
          } else {
            LogUtil.w(TAG, "[注意] 比对尚未开始，需要在Fragment的onResume被调用后，再调用SDK的start()" +
                "方法启动比对");
          }

          // The preview callback must be set on the UI thread. Frames then go to the manager on
          // mPreviewHandler, the looper thread created in onAttach.
          mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                mPhotoModule.setPreviewDataCallback(mVerificationManager, mPreviewHandler);
              } catch (NullPointerException e) {
                LogUtil.e(TAG, "Photo module set callback", e);
              }
            }
          });
        } catch (NullPointerException npex) {

        }
      }
    });
    processCameraInitThread.setName("LivenessDetectionFragmentInit");
    processCameraInitThread.start();
  }

  /**
   * Drops the Activity and destroys both instruction views. If the view list was never built, the
   * NullPointerException is swallowed, and the finally block still clears all UI and handler
   * references.
   */
  public void destory() {
    try {
      mActivity = null;

      for (int i = 0; i < mInstructionViewArr.size(); i++) {
        mInstructionViewArr.get(i).destory();
      }

      System.gc();
    } catch (NullPointerException e) {
    } finally {
      mInstructionViewArr = null;
      mPairVerifyImgList = null;
      mLivenessDetectionHandlerIf = null;
      mVerificationManager = null;
      mUIHandler = null;
      mInstructionViewSet = null;
      mAudioPlayer = null;
      mRootView = null;
    }

  }

  @Override
  public void finalize() {
    System.gc();
  }

  /**
   * Delegates to the pair-verifier client; the value depends entirely on that client.
   */
  public long getAverageRTT() {
    return mFacePairVerifierClient.getAverageRTT();
  }

  @Override
  public void nextAction(final int facialActionType, final long timeOutInMilliSec) {
    // Index 0 is the main instruction page and index 1 the spare page, following the order
    // onCreateView adds them. Both must exist, so this relies on onCreateView having run.
    final InstructionView instroInstructionView = mInstructionViewArr.get(0);
    final InstructionView dummyInstructionView = mInstructionViewArr.get(1);
    dummyInstructionView.setInstructionText(
        FacialActionType.FacialActionTypeToString(facialActionType));
    // First step, posted at once: slide to the spare page showing the new action's text while the
    // main page is paused, reset to image 0 and given the same text off screen.
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        dummyInstructionView.ready();
        instroInstructionView.pause();
        mInstructionViewSet.setInAnimation(slideInAnim);
        mInstructionViewSet.setOutAnimation(slideOutAnim);
        instroInstructionView.setActionImageView(0);
        mInstructionViewSet.showNext();
        instroInstructionView
            .setInstructionText(
                FacialActionType.FacialActionTypeToString(facialActionType));
      }
    });
    // After 700 ms, flash back to the main page with the action image and a countdown of
    // timeOutInMilliSec, and start the instruction. The delay gives the slide time to show.
    mUIHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        mInstructionViewSet.setInAnimation(flashBackAnim);
        mInstructionViewSet.setOutAnimation(flashOutAnim);
        instroInstructionView
            .setCountDown(timeOutInMilliSec);
        instroInstructionView.ready();
        instroInstructionView.setActionImageView(facialActionType);
        mInstructionViewSet.showPrevious();
        instroInstructionView.beginInstruction();
      }
    }, 700);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Dedicated looper thread for camera preview frames. onStop quits it and nothing else
    // recreates it, so it exists only between attach and the first stop.
    mPreviewHandlerThread = new HandlerThread("CameraPreviewHandler");
    mPreviewHandlerThread.start();
    mPreviewHandler = new Handler(mPreviewHandlerThread.getLooper());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs on the calling thread, which for onCreate is the UI thread. When the native library is
    // loaded, this includes copying and extracting the model archive.
    prepareResource();
    if (mOnInitializeFinishEventListener != null) {
      // Reports success when prepareResource left a factory in place.
      mOnInitializeFinishEventListener.onFinish(this, mFacialActionVerifierNativeFactory != null);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // All layout, view, string and animation resources are looked up by name at runtime, so the
    // host app must ship them under exactly these names.
    mRootView = inflater.inflate(ResourceGetter.getResourceIdByName(mPackageName, "layout",
        "yitu_face_activity_verification"), container, false);
    // Every UI update in this class is posted through this main-looper handler. onStop removes its
    // pending posts and nulls it.
    mUIHandler = new Handler(mRootView.getContext().getMainLooper());
    // Uses the Activity stored by newInstance rather than getActivity(), and starts the camera
    // module as soon as the view is inflated.
    mPhotoModule.init(mActivity, mRootView.findViewById(ResourceGetter.getResourceIdByName(
        mPackageName, "id", "cameraPreviewView")));
    mPhotoModule.setPlaneMode(false, false);
    mPhotoModule.onStart();

    mFaceSkeletonImageLayout =
        (RelativeLayout) mRootView.findViewById(ResourceGetter.getResourceIdByName(
            mPackageName, "id", "faceSkeletonImageLayout"));

    mInstructionViewSet =
        (ViewFlipper) mRootView.findViewById(ResourceGetter.getResourceIdByName(
            mPackageName, "id", "instructionView"));

    mInstructionViewArr = new ArrayList<>();

    // The order matters: nextAction treats the first entry as the visible instruction page and the
    // second as the page it slides to.
    mInstructionViewArr.add(new InstructionView(mActivity, mUIHandler, mInstructionViewSet
        .findViewById(ResourceGetter.getResourceIdByName(mPackageName,
            "id", "instroInstruct"))));

    mInstructionViewArr.add(new InstructionView(mActivity, mUIHandler, mInstructionViewSet
        .findViewById(ResourceGetter.getResourceIdByName(mPackageName,
            "id", "dummyInstruct"))));

    InstructionView instructionView = mInstructionViewArr.get(0);
    instructionView
        .setInstructionText(getString(ResourceGetter
            .getResourceIdByName(mPackageName, "string", "yitu_face_hint_focus_and_start")));

    // Before any action arrives, the first page shows the focus-and-start hint.
    instructionView.ready();

    instructionView.firstStart();

    slideInAnim = AnimationUtils.loadAnimation(mActivity,
        ResourceGetter.getResourceIdByName(mPackageName, "anim", "yitu_face_slide_in"));

    slideOutAnim = AnimationUtils.loadAnimation(mActivity,
        ResourceGetter.getResourceIdByName(mPackageName, "anim", "yitu_face_slide_out"));

    flashBackAnim = AnimationUtils.loadAnimation(mActivity,
        ResourceGetter.getResourceIdByName(mPackageName, "anim", "yitu_face_flash_back"));

    flashOutAnim = AnimationUtils.loadAnimation(mActivity,
        ResourceGetter.getResourceIdByName(mPackageName, "anim", "yitu_face_flash_out"));

    // Shown or hidden by setDebugSpeedText according to ApplicationParameters.SHOW_DEBUG_TEXT.
    mDebugTextView =
        (TextView) mRootView.findViewById(ResourceGetter.getResourceIdByName(mPackageName, "id",
            "frameRateText"));

    return mRootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onFacialVerificationFinish(final int errorCode,
      final float score,
      final String explanation,
      final List<ActionResult> actionResults,
      final UserInfo dstUserInfo,
      final FacePairVerifierClientIf client) {
    // With no handler, the result is neither delivered nor uploaded. This is also how calls after
    // the first delivered result end, since the result thread nulls the handler.
    if (mLivenessDetectionHandlerIf == null) {
      LogUtil.e(TAG, "未设置结果响应回调，返回");
      return;
    }
    // Uses "invalid" as the session id when no client is given, as in the interruption report from
    // setVerificationManager.
    final String verificationSessionId =
        (client != null ? client.getSessionId() : "invalid");

    // Delivers the result on a new thread. Error code 0 is success; the others map to failure
    // codes: 1 to 16, 2 to 4, 8 to 8, 3 or 6 to 64, 5 to 128, 4 to 256 and 7 to 32. For example,
    // errorCode 5 with score 0.4 gives onVerificationFail(128, 0.4, explanation).
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // map the verification result to the failure code reported to the handler
          if (errorCode == 0) {
            mLivenessDetectionHandlerIf.onVerificationSuccess(score, explanation);
          } else if (errorCode == 1) {
            mLivenessDetectionHandlerIf.onVerificationFail(16, score,
                explanation);
          } else if (errorCode == 2) {
            mLivenessDetectionHandlerIf.onVerificationFail(
                4, score, explanation);
          } else if (errorCode == 8) {
            mLivenessDetectionHandlerIf.onVerificationFail(8, score,
                explanation);
          } else if (errorCode == 3 ||
              errorCode == 6) {
            mLivenessDetectionHandlerIf.onVerificationFail(
                64, score, explanation);
          } else if (errorCode == 5) {
            mLivenessDetectionHandlerIf.onVerificationFail(
                128, score, explanation);
          } else if (errorCode == 4) {
            mLivenessDetectionHandlerIf.onVerificationFail(
                256, score, explanation);
          } else if (errorCode == 7) {
            mLivenessDetectionHandlerIf.onVerificationFail(
                32, score, explanation);
          } else {
            // An unknown code gets neither a success nor a failure call, only this log; the images
            // below are still delivered.
            LogUtil.e(TAG, "错误的比对结果: " + errorCode);
          }
          // The images, session id and signature always follow the verdict callback within the
          // same thread.
          mLivenessDetectionHandlerIf
              .onPairVerificationImg(mPairVerifyImgList, verificationSessionId,
                  mVerificationImageSignature);
          // Clearing both fields makes later onPairVerificationImg and onFacialVerificationFinish
          // calls see no handler.
          mPairVerifyImgList = null;
          mLivenessDetectionHandlerIf = null;
        } catch (Exception e) {
          LogUtil.e(TAG, "无法调用结果处理回调函数: ", e);
        }
      }
    }).start();

    // Only uploads when there is a client, so the interruption report from setVerificationManager
    // is never uploaded.
    if (client != null) {
      UserStatusUploader userStatusUploader = new UserStatusUploader(mAccessInfo, mDeviceId);
      userStatusUploader.sendSessionResultAsync(mActivity,
          actionResults,
          errorCode,
          score,
          mPairVerifyImgList,
          dstUserInfo,
          client.getSessionId());
    }


  }

  @Override
  public void onPairVerificationImg(List<DetectionFrame> detectionFrames,
      String verificationImageSignature) {
    // Frames add up across calls, but only the most recent signature is kept. Once the handler is
    // gone, the frames are ignored.
    if (mLivenessDetectionHandlerIf != null) {
      try {
        mVerificationImageSignature = verificationImageSignature;
        mPairVerifyImgList.addAll(detectionFrames);
      } catch (NullPointerException e) {
        LogUtil.e(TAG, e.toString());
      }
    } else {
      LogUtil.w(TAG, "mLivenessDetectionHandlerIf is null");
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pauses the camera and closes any wait dialog. The manager keeps running until onStop.
    if (mPhotoModule != null) {
      mPhotoModule.onPause();
    }
    try {
      if (mAlertDialog != null) {
        if (mAlertDialog.isShowing()) {
          mAlertDialog.dismiss();
        }
      }
    } catch (NullPointerException npex) {
    }
    try {
      // Stops any clip that is playing and returns the shared player to its idle state.
      mAudioPlayer.reset();
    } catch (NullPointerException e) {

    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Builds the verification manager only when the camera module exists. On a second resume,
    // setVerificationManager reports an interruption instead.
    if (mPhotoModule != null) {
      mPhotoModule.onResume();
      setVerificationManager();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Stops the preview looper. Because onResume does not recreate it, mPreviewHandler stays null
    // after the first stop.
    if (mPreviewHandlerThread != null) {
      mPreviewHandlerThread.getLooper().quit();
      mPreviewHandlerThread = null;
      mPreviewHandler = null;
    }

    try {
      if (mPhotoModule != null) {
        mPhotoModule.onStop();
      }
    } catch (Exception e) {
      LogUtil.e(TAG, "停止摄像头模块出错(如果是用户切回应用后再出错，可以忽略)", e);
    }

    try {
      // Pending nextAction and updateUI posts are dropped here, before the handler is cleared.
      if (mUIHandler != null) {
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
      }
      if (mVerificationManager != null) {
        mVerificationManager.onStop();
        mVerificationManager = null;
      }
    } catch (Exception e) {
      LogUtil.e(TAG, "停止处理线程失败", e);
    }
  }

  @Override
  public void playAudio(int audioType) {
    // Resolves the clip first. A type with no mapping gives a null Uri, and the failure is logged
    // by one of the catches below, not thrown.
    final Uri audioUri = getAudioUriByFacialActionType(audioType);
    try {
      // Stops a clip that is still playing before reset, so a new prompt cuts off the previous
      // one.
      if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
        mAudioPlayer.stop();
      }
      mAudioPlayer.reset();
      mAudioPlayer.setDataSource(mActivity, audioUri);
      mAudioPlayer.prepare();
      mAudioPlayer.start();
    } catch (IOException e) {
      LogUtil.e(TAG, "fail to set data source for audio player", e);
    } catch (NullPointerException e) {
      LogUtil.e(TAG, "", e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "fail to play audio type: " + audioType, e);
    } catch (IllegalArgumentException e) {
      LogUtil.e(TAG, "no playable audio for type: " + audioType, e);
    }
  }

  @Override
  public void playSampleVideo(int sampleVideoType) {
    return;
  }

  @Override
  public void popWaitToast(final long sessionTime, final String suggestion) {
    // Does nothing once destory has cleared mActivity.
    if (mActivity != null) {
      try {
        // An open dialog is dismissed on the calling thread, then the new one is shown on the UI
        // thread. Only the newest dialog is kept in mAlertDialog. sessionTime is not used.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
          mAlertDialog.dismiss();
        }

        mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Modal, indeterminate progress dialog whose title means "please wait", with the
            // caller's suggestion as its message.
            mAlertDialog = ProgressDialog.show(mActivity, "请稍候", suggestion, true);
          }
        });

      } catch (NullPointerException e) {
        LogUtil.e(TAG, "mActivity is null");
      } catch (IllegalStateException e) {
        LogUtil.e(TAG, "Cannot popWaitToast");
      }
    }
  }

  /**
   * Without the native library, only the FacialActionVerifierStandInFactory is created. With it,
   * the packaged model archive is copied to storage and unpacked into MODEL_PATH before the native
   * factory is built.
   */
  public void prepareResource() {
    if (!sNativeLibraryLoaded) {
      // The Java stand-in of the native library needs no model files.
      mFacialActionVerifierNativeFactory = new FacialActionVerifierStandInFactory();
      mFacialActionVerifierNativeFactory.createFacialActionVerifier();
      return;
    }
    try {
      final File storagePath = new File(ApplicationParameters.STORAGE_PATH);

      // If the storage directory is missing or not writable, storage moves to external storage and
      // the MODEL_PATH prefix is rewritten to match. For example, STORAGE_PATH /x with MODEL_PATH
      // /x/m becomes /ext with /ext/m. Both are static, so every later user sees the change.
      if (!storagePath.isDirectory() || !storagePath.canWrite()) {
        ApplicationParameters.STORAGE_PATH = Environment.getExternalStorageDirectory() + "";
        ApplicationParameters.MODEL_PATH = ApplicationParameters.MODEL_PATH.replace(storagePath + "",
            ApplicationParameters.STORAGE_PATH);
      }
      final String zipModelPath = ApplicationParameters.STORAGE_PATH + "/yitu_face_model2.zip";
      final String modelPath = ApplicationParameters.MODEL_PATH;

      final String packageName = mActivity.getPackageName();
      final InputStream in = mActivity.getResources().openRawResource(
          ResourceGetter.getResourceIdByName(packageName, "raw", "yitu_face_model2"));

      // Opened with append false, so each run overwrites the archive copied last time.
      final OutputStream out = new FileOutputStream(new File(zipModelPath), false);

      FileUtil.copy(in, out);

      // Unpacks the copied archive into the model directory that the native verifier loads from.
      ZipUtil.extractFolder(zipModelPath, modelPath);

    } catch (IOException e) {
      LogUtil.e(TAG, "", e);
    }
    // Built even when the copy or extraction threw an IOException, which is only logged. onCreate
    // then still reports success.
    mFacialActionVerifierNativeFactory = new FacialActionVerifierNativeFactoryWrapper2();
    mFacialActionVerifierNativeFactory.createFacialActionVerifier();
  }

  final void setHintText(String hintText) {

  }

  final void setStepHintText(String stepHintText) {

  }

  @Override
  public void readyVideo(int sampleVideoType) {
    return;
  }

  @Override
  public void setDebugSpeedText(final String debugSpeedText) {
    try {
      mUIHandler.post(new Runnable() {
        @Override
        public void run() {
          // The visibility is chosen again on each update from
          // ApplicationParameters.SHOW_DEBUG_TEXT.
          mDebugTextView.setVisibility(ApplicationParameters.SHOW_DEBUG_TEXT ? View.VISIBLE : View
              .INVISIBLE);
          mDebugTextView.setText(debugSpeedText);
        }
      });

    } catch (NullPointerException e) {

    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "Cannot set Debug speed test");
    }
  }

  /**
   * Requires the manager built by setVerificationManager's background thread. Called before that
   * thread finishes, or after onStop, it throws NullPointerException.
   */
  public void start() {
    mVerificationManager.onStart();
  }

  /**
   * Opens a pair-verification session for the stored user with the config chosen in newInstance.
   */
  public void startPairVerificationSession() throws IOException {
    mFacePairVerifierClient.startSession(mUserInfo.getUserId(),
        mUserInfo.getCitizenId(),
        mUserInfo.getUserName(),
        mPairVerificationConfig);

    // A null or empty session id counts as failure. The message says the comparison session could
    // not start and the phone's network should be checked.
    if (mFacePairVerifierClient.getSessionId() == null ||
        mFacePairVerifierClient.getSessionId().isEmpty()) {
      throw new IOException("无法启动比对会话, 请检查手机是否可以连接到网络");
    }
  }

  @Override
  public void stopSampleVideo() {
    return;
  }

  @Override
  public void updateProgress(int step, StatusHandlerIf.UI_PROGRESS progress) {
    return;
  }

  @Override
  public void updateReadyNotification(boolean needNotifyUser) {
    return;
  }

  @Override
  public void updateTimeOut(long extraTime) {

  }

  @Override
  public void updateUI(final int debugGravity, final String hintText, final String stepHintText) {
    try {
      // Applied 500 ms later on the UI thread. Null texts are skipped, and after onStop the
      // NullPointerException from the cleared handler is swallowed.
      mUIHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            if (hintText != null) {
              setHintText(hintText);
            }

            if (stepHintText != null) {
              setStepHintText(stepHintText);
            }
          } catch (NullPointerException e) {
            LogUtil.e(TAG, "updateUI", e);
          } catch (IllegalStateException e) {
            LogUtil.e(TAG, "updateUI", e);
          }
        }
      }, 500);
    } catch (NullPointerException e) {

    }
  }

  @Override
  public void withDrawToast() {
    // Does nothing if no dialog was ever shown.
    if (mAlertDialog != null) {
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // isShowing is checked on a worker thread while holding the dialog's lock, but the
            // dismiss itself is posted to the UI thread.
            synchronized (mAlertDialog) {
              if (mAlertDialog.isShowing()) {
                mActivity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    mAlertDialog.dismiss();
                  }
                });
              }
            }
          } catch (NullPointerException e) {
          } catch (IllegalStateException e) {
            LogUtil.e(TAG, "Cannot withDrawToast");
          }
        }
      });
      thread.start();
    }
  }
}
