/*
 * Drives liveness detection and face verification from a host Activity. The constructor fills
 * default parameters, and setters replace them until the detection fragment exists. After that
 * they throw, because the fragment has already received its parameters. init records the activity
 * and user, then on the UI thread creates a LivenessDetectionFragment from the current fields and
 * reports to the host listener; start may only run once that fragment exists. Static helpers
 * remove and destroy a fragment or install a certificate, and the debug switches write
 * process-wide static flags.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;

import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;
import com.zaltevio.face.yitufaceverificationsdk.YituFaceVerificationSDK;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientImpl2;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.ActionGeneratorIf;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.LivenessDetectionParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Entry point: holds default parameters, creates the detection fragment in init, and runs it in
 * start. Parameter setters work only until the fragment is created.
 */
public class LivenessDetectionSDK {
  private static final String TAG = "LivenessDetectionSDK";

  /**
   * Null until init's UI-thread task creates it; the setters' "already started" checks and start
   * both depend on it.
   */
  LivenessDetectionFragment mLivenessDetectionFragment;

  /**
   * Becoming non-null marks init as called, so a second init throws even if creating the fragment
   * failed.
   */
  Activity mActivity;

  UserInfo mUserInfo;
  FaceImageVerificationParameter mFaceImageVerificationParameter;
  FaceImageVerificationClientIf mFaceImageVerificationClient;
  ImageProcessParameter mImageProcessParameter;
  CameraPreviewParameter mCameraPreviewParameter;
  LivenessDetectionParameter mLivenessDetectionParameter;
  /**
   * Stays null unless set before the fragment is created, and is passed as-is to newInstance.
   */
  VerificationResultListener mVerificationResultListener;
  private ActionGeneratorIf mActionGenerator;

  /**
   * The default image settings are no flip, 0.9 crop, 0 offset and 90° rotation. They pass every
   * constructor check without a warning, since the margin 0.05 is not below 0 / 2.
   */
  public LivenessDetectionSDK() {
    this.mImageProcessParameter = new ImageProcessParameter(
        false,
        0.9f,
        0f,
        90);
    this.mCameraPreviewParameter = new CameraPreviewParameter();
    this.mFaceImageVerificationParameter = new FaceImageVerificationParameter(
        3);
    this.mFaceImageVerificationClient = new FaceImageVerificationClientImpl2();
    this.mLivenessDetectionParameter = new LivenessDetectionParameter(
        3,
        0
    );
  }

  YituFaceVerificationSDK mOldFaceVerificationSDK;

  /**
   * Removes the fragment only if it is attached, but always calls destory, so a fragment that was
   * never added is still released.
   */
  public static void recycleFragment(LivenessDetectionFragment fragment, Activity activity) {
    if (fragment.isAdded()) {
      FragmentManager fragmentManager = activity.getFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment);
      // This commit does not throw after the activity has saved its state, but then the removal
      // may not survive a state restore.
      transaction.commitAllowingStateLoss();
    }
    fragment.destory();
  }

  public static void setUpHTTPS(Activity activity) throws
      IOException,
      KeyManagementException,
      KeyStoreException,
      NoSuchAlgorithmException,
      CertificateException {
    String packageName = activity.getPackageName();
    InputStream certInStream = null;
    try {
      // Looks up the raw resource "yitutest" by name in the app's own package.
      certInStream = activity.getResources()
          .openRawResource(ResourceGetter.getResourceIdByName(packageName, "raw", "yitutest"));
    } catch (Resources.NotFoundException e) {
      LogUtil.w(TAG, "cannot found cert yitutest, skip");
      // Without that resource no CA is installed and no exception reaches the caller.
      return;
    }
    RequestWithSignatureHelper.setupCA(certInStream, "yitutest");
  }

  public void attachFragmentToActivity(LivenessDetectionFragment fragment, Activity activity) {
    throw new RuntimeException("未实现");
  }

  public ImageProcessParameter getImageProcessParameter() {
    return mImageProcessParameter;
  }

  /**
   * Returns null until init's UI-thread task has run.
   */
  public LivenessDetectionFragment getLivenessDetectionFragment(Activity activity) {
    return this.mLivenessDetectionFragment;
  }

  public void init(Activity activity, UserInfo userInfo,
                   final OnInitializeFinishEventListener listener,
                   final boolean useFaceNetFeature) {
    if (this.mActivity != null) {
      LogUtil.e(TAG, "SDK初始化函数不允许调用两次");
      throw new IllegalStateException("SDK初始化函数不允许调用两次");
    }

    // The fragment's success flag is not consulted; this only records the fragment, and the host
    // is notified from the task below.
    final LivenessDetectionFragment.OnInitializeFinishEventListener proxyListener = new LivenessDetectionFragment.OnInitializeFinishEventListener() {
      @Override
      public void onFinish(LivenessDetectionFragment fragment, boolean success) {
        // swallow this
        mLivenessDetectionFragment = fragment;
      }
    };

    // Set before posting, so the guard above holds even while creation is still pending.
    this.mActivity = activity;
    this.mUserInfo = userInfo;
    // runOnUiThread runs the task at once when already on the UI thread, otherwise it queues it.
    // In the queued case the setters still work until the task runs.
    this.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Reads the parameter fields when the task runs, so setters called between init and this
          // point still take effect.
          mLivenessDetectionFragment =
              LivenessDetectionFragment.newInstance(
                  mActivity,
                  mUserInfo,
                  proxyListener,
                  mFaceImageVerificationParameter,
                  mFaceImageVerificationClient,
                  mImageProcessParameter,
                  mCameraPreviewParameter,
                  mLivenessDetectionParameter,
                  mVerificationResultListener,
                  useFaceNetFeature);
        } catch (RuntimeException e) {
          // Only RuntimeException is caught; the fragment stays null, so start would fail, and
          // init cannot be called again on this instance.
          LogUtil.e(TAG, "cannot create LivenessDetectionFragment", e);
          listener.onFail(e);
          return;
        }
        // The host adds the fragment to its layout in onFinish (getLivenessDetectionFragment).
        listener.onFinish();
      }
    });
  }

  public boolean isFragmentAdded(LivenessDetectionFragment fragment, Activity activity) {
    return fragment.isAdded();
  }

  public void setActionGenerator(ActionGeneratorIf actionGenerator) {
    throw new IllegalArgumentException("本接口未实现");
  }

  /**
   * The null check comes first, so a null argument raises NullPointerException even after the
   * fragment exists.
   */
  public void setCameraPreviewParameter(CameraPreviewParameter cameraPreviewParameter) {
    if (cameraPreviewParameter == null) {
      LogUtil.e(TAG, "输入的参数不允许为null: setCameraPreviewParameter");
      throw new NullPointerException("输入的参数不允许为null: setCameraPreviewParameter");
    }
    // Setters are allowed before init and before the fragment is created; once it is created they
    // throw instead of silently doing nothing.
    if (mLivenessDetectionFragment != null) {
      LogUtil.e(TAG, "启动后无法更新参数: setCameraPreviewParameter");
      throw new IllegalStateException("启动后无法更新参数: setCameraPreviewParameter");
    }
    // The new value is used only if the fragment has not yet been created.
    mCameraPreviewParameter = cameraPreviewParameter;
  }

  /**
   * 调试模式的打开与关闭. 打开调试模式会将算法使用的图片保存在手机的/sdcard/appdata/目录下.
   *
   * @param enable 是否打开调试模式, 注意: 不要在发布的APK中打开调试模式.
   */
  public void setDebugMode(boolean enable) {
    // These are static fields, so the switch affects every SDK instance and other code in the
    // process that reads them.
    if (enable) {
      ApplicationParameters.SAVE_IMAGE = true;
      LogUtil.MIN_LOG_LEVEL = 0;
      LogUtil.ENABLE_LOG = true;
      LogUtil.w(TAG, "注意: 调试模式已经打开. 请不要发布的APK中打开调试模式.\n " +
          "算法处理的图片会被存储在手机的/sdcard/appdata/目录, " +
          "可以用`adb pull /sdcard/appdata/ appdata`第三方手机工具将数据复制到开发机上");
    } else {
      LogUtil.w(TAG, "注意: 调试模式已经关闭. ");
      ApplicationParameters.SAVE_IMAGE = false;
      // Turning debug off keeps logging on but raises the minimum log level from 0 to 3.
      LogUtil.ENABLE_LOG = true;
      LogUtil.MIN_LOG_LEVEL = 3;
    }
  }

  /**
   * 设置是否显示调试文字
   *
   * @param showDebugText 是否显示调试文字
   */
  public void setDebugTextHint(boolean showDebugText) {
    // A static flag, so it applies process-wide.
    ApplicationParameters.SHOW_DEBUG_TEXT = showDebugText;
  }

  /**
   * 设置人脸比对的客户端.
   *
   * @param faceImageVerificationClient 人脸比对的客户端
   */
  public void setFaceImageVerificationClient(
      FaceImageVerificationClientIf faceImageVerificationClient) {
    if (faceImageVerificationClient == null) {
      LogUtil.e(TAG, "输入的参数不允许为null");
      throw new NullPointerException("输入的参数不允许为null: setFaceImageVerificationClient");
    }
    if (mLivenessDetectionFragment != null) {
      LogUtil.e(TAG, "启动后无法更新参数: setFaceImageVerificationClient");
      throw new IllegalStateException("启动后无法更新参数: setFaceImageVerificationClient");
    }
    // The client object is stored by reference and handed to the fragment unchanged at creation.
    mFaceImageVerificationClient = faceImageVerificationClient;
  }

  /**
   * 设置人脸比对的参数
   *
   * @param faceImageVerificationParameter 人脸比对的参数
   * @throws java.lang.RuntimeException 参数设置错误
   */
  public void setFaceImageVerificationParameter(FaceImageVerificationParameter
      faceImageVerificationParameter) {
    if (faceImageVerificationParameter == null) {
      LogUtil.e(TAG, "输入的参数不允许为null");
      throw new NullPointerException("输入的参数不允许为null: setFaceImageVerificationParameter");
    }
    if (mLivenessDetectionFragment != null) {
      LogUtil.e(TAG, "启动后无法更新参数: setFaceImageVerificationParameter");
      throw new IllegalStateException("启动后无法更新参数: setFaceImageVerificationParameter");
    }
    // Also reached from setVerifyType(0), which replaces any parameter set earlier.
    mFaceImageVerificationParameter = faceImageVerificationParameter;
  }

  /**
   * 设置图像处理的参数
   *
   * @param imageProcessParameter 图像参数，图像抠取的比例，预旋转的角度，是否对称翻转
   * @throws java.lang.RuntimeException 参数设置失败或者参数为null
   */
  public void setImageProcessParameter(ImageProcessParameter imageProcessParameter) {
    if (imageProcessParameter == null) {
      LogUtil.e(TAG, "输入的参数不允许为null: setImageProcessParameter");
      throw new NullPointerException("输入的参数不允许为null: setImageProcessParameter");
    }
    if (mLivenessDetectionFragment != null) {
      LogUtil.e(TAG, "启动后无法更新参数: setImageProcessParameter");
      throw new IllegalStateException("启动后无法更新参数: setImageProcessParameter");
    }
    // Validation already happened in the ImageProcessParameter constructor, so this only checks
    // for null and the fragment state.
    mImageProcessParameter = imageProcessParameter;
  }

  /**
   * 设置检测结果的监听器
   *
   * @param verificationResultListener VerificationResultListener的一个实现
   * @throws java.lang.RuntimeException 参数设置失败或者参数为null
   */
  public void setVerificationResultListener(
      VerificationResultListener verificationResultListener) {
    if (verificationResultListener == null) {
      LogUtil.e(TAG, "输入的参数不允许为null: setVerificationResultListener");
      throw new NullPointerException("输入的参数不允许为null: setVerificationResultListener");
    }
    if (mLivenessDetectionFragment != null) {
      LogUtil.e(TAG, "启动后无法更新参数: setVerificationResultListener");
      throw new IllegalStateException("启动后无法更新参数: setVerificationResultListener");
    }
    // The listener is passed to the fragment at creation; replacing it later is refused.
    mVerificationResultListener = verificationResultListener;
  }

  /**
   * Types 3 and 4 set a process-wide static value; type 0 instead replaces the comparison
   * parameter, so it throws if the fragment is already created.
   */
  public void setVerifyType(int type) {
    // Types 3 and 4 skip the fragment check, so they can be changed at any time.
    if (type == 3) {
      ApplicationParameters.VERIFY_TYPE = type;
    } else if (type == 4) {
      ApplicationParameters.VERIFY_TYPE = type;
    } else if (type == 0) {
      setFaceImageVerificationParameter(new FaceImageVerificationParameter(0));
    } else {
      // Any other value, such as 1 or 2, is rejected.
      throw new IllegalArgumentException("verifyType只能是0(仅活体检测) 3(身份验证) 4(交叉比对)");
    }
  }

  /**
   * 启动活体检测、身份验证
   */
  public void start() {
    LogUtil.i(TAG, "mLivenessDetectionSDK: " + mLivenessDetectionFragment);
    // Throws NullPointerException if called before init's listener has reported onFinish, because
    // the fragment does not exist yet.
    mLivenessDetectionFragment.start();
  }

}
