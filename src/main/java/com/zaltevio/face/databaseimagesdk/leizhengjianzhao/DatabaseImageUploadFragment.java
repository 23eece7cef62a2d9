/*
 * Fragment screen that photographs a document with the front camera and shows the result of the
 * upload. Arguments carry the serialized UserInfo, which onCreate turns into a
 * DatabaseImageUploadManager. The host activity must implement OnUploadResultListener.
 * onCreateView looks up every view by resource name, wires the buttons and builds the PhotoModule,
 * whose raw shutter data goes to the manager. The manager reports a capture through onCaptured,
 * which switches to the preview page, and reports the upload outcome through the
 * OnUploadResultListener methods, which pick one of four status layouts.
 */
package com.zaltevio.face.databaseimagesdk.leizhengjianzhao;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltevio.camerasdk.PhotoModule;
import com.zaltevio.camerasdk.ui.CameraRootView;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.ui_utility.DisplayUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;

public class DatabaseImageUploadFragment extends Fragment
    implements DatabaseImageUploadManager.OnCaptureIDCardEventListener,
    OnUploadResultListener {
  public static final String TAG = "DBImageUploadFragment2";

  private RelativeLayout mCaptureLayout;
  private RelativeLayout mIDCardImagePreviewLayout;
  private RelativeLayout mCaptureSemiIDCardHintLayout;
  private CameraRootView mCameraPreviewView;
  ImageView mIDCardPreviewImageView;
  DatabaseImageUploadManager mDatabaseImageUploadManager;
  private View mRootView;
  PhotoModule mPhotoModule;

  /**
   * Stays 0 until startCaptureSemiIDCard sets it to 3. The re-upload listener acts only on 3.
   */
  int mDatabaseImageType;

  public static DatabaseImageUploadFragment newInstance(UserInfo userInfo) {
    DatabaseImageUploadFragment databaseImageUploadFragment =
        new DatabaseImageUploadFragment();
    Bundle bundle = new Bundle();
    // The UserInfo travels as a string so the Bundle holds only a String. onCreate rebuilds it
    // with UserInfo.fromString.
    bundle.putString(UserInfo.BUNDLE_KEY, userInfo.toString());
    databaseImageUploadFragment.setArguments(bundle);
    return databaseImageUploadFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCaptured(final Bitmap capturedBitmap) {
    // Capture can finish off the UI thread, so the view changes are posted to the image view's
    // thread.
    mIDCardPreviewImageView.post(new Runnable() {
      @Override
      public void run() {
        gotoUploadPage();
        mIDCardPreviewImageView.setImageBitmap(capturedBitmap);
        ViewGroup.LayoutParams layoutParams = mIDCardPreviewImageView.getLayoutParams();
        /*
         * 调整ImageView中显示的图片的图片大小，改变图片大小后，该ImageView即可以按照与展示的图片的比例完全显示图片，避免通篇黑屏的情况。
         *
         * 因为原图是预览图的宽高比，因此变换后的ImageView中图片的高度除以宽度的结果应该与图像本身的宽高比一样，
         * 即，调整后的高度除原来宽度的结果应该等于原图的高度除以原图的宽度。
         */
        layoutParams.height = (int) (
            mIDCardPreviewImageView.getWidth() / (double) capturedBitmap.getWidth()
                * capturedBitmap.getHeight());
        mIDCardPreviewImageView.setLayoutParams(layoutParams);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // newInstance must be used, because without arguments there is no UserInfo and the fragment
    // refuses to start.
    if (getArguments() == null) {
      LogUtil.wtf(TAG, "You should at least set RequiredSDKParameters");
      throw new IllegalArgumentException("You should at least set RequiredSDKParameters");
    }
    UserInfo userInfo = UserInfo.fromString(getArguments().getString(UserInfo.BUNDLE_KEY));
    String customerName = userInfo.getUserId();
    try {
      // A host activity that does not implement OnUploadResultListener fails here, and the error
      // is rethrown with a clearer message. The return buttons also depend on this cast.
      OnUploadResultListener onUploadResultListener = (OnUploadResultListener) getActivity();
      mDatabaseImageUploadManager = new DatabaseImageUploadManager(
          this, customerName, onUploadResultListener, this);
      mDatabaseImageUploadManager.setUserInfo(userInfo);
    } catch (ClassCastException e) {
      LogUtil.e(TAG, "failed to create new DatabaseImageUploadManager, Exception: " + e);
      throw new ClassCastException(getActivity().toString()
          + " must implement OnUploadResultListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    String packageName = getActivity().getPackageName();
    // Every id in this method is resolved by name at run time through ResourceGetter, not through
    // a generated R class. A renamed layout or id only fails when the view is used.
    int rootLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "layout", "yitu_database_image_leiizhengjianzhao");
    mRootView = inflater.inflate(rootLayoutId, container, false);

    final int cameraPreviewViewId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_cameraPreviewView");
    mCameraPreviewView = (CameraRootView) mRootView.findViewById(cameraPreviewViewId);

    int takePhotoButtonId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_takePictureButton");
    ImageButton takePhotoButton = (ImageButton) mRootView.findViewById(takePhotoButtonId);
    takePhotoButton.setOnClickListener(mTakePhotoButtonClickListener);

    final int idCardPreviewImageViewId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_idcardPreviewImageView");
    mIDCardPreviewImageView = (ImageView) mRootView.findViewById(idCardPreviewImageViewId);
    final int captureLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_captureLayout");
    mCaptureLayout = (RelativeLayout) mRootView.findViewById(captureLayoutId);
    int idCardImagePreviewLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_idcardImagePreviewLayout");
    mIDCardImagePreviewLayout = (RelativeLayout) mRootView.findViewById(idCardImagePreviewLayoutId);
    int captureSemiIdCardHintLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_captureSemiIDCardHintLayout");
    mCaptureSemiIDCardHintLayout =
        (RelativeLayout) mRootView.findViewById(captureSemiIdCardHintLayoutId);

    int uploadProgressBarId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_fileUploadProgressBar");
    ProgressBar progressBar = (ProgressBar) mRootView.findViewById(uploadProgressBarId);
    // Depends on mDatabaseImageUploadManager, which is created in onCreate, so this must run after
    // onCreate.
    mDatabaseImageUploadManager.setUploadProgressView(progressBar);

    // Must run after mRootView is inflated and the manager exists, because both are passed into
    // the PhotoModule.
    setPhotoModule();

    int reUploadButtonId1 = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_reUploadButton1");
    Button reUploadButton = (Button) mRootView.findViewById(reUploadButtonId1);
    int returnMainPageId1 = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_returnMainPage1");
    Button returnMainPageButton = (Button) mRootView.findViewById(returnMainPageId1);

    // Both result panels share the same re-upload and return listeners.
    reUploadButton.setOnClickListener(mReUploadButtonClickListener);
    returnMainPageButton.setOnClickListener(mReturnCancelMainPageClickListener);

    int reUploadButtonId2 = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_reUploadButton2");
    Button reUploadButton2 = (Button) mRootView.findViewById(reUploadButtonId2);
    int returnMainPageId2 = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_returnMainPage2");
    Button returnMainPageButton2 = (Button) mRootView.findViewById(returnMainPageId2);

    reUploadButton2.setOnClickListener(mReUploadButtonClickListener);
    returnMainPageButton2.setOnClickListener(mReturnCancelMainPageClickListener);

    int returnMainPageOKId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_returnMainPageOK");
    Button returnMainPageOKButton = (Button) mRootView.findViewById(returnMainPageOKId);

    returnMainPageOKButton.setOnClickListener(mReturnCancelMainPageClickListener);

    // The screen starts on the capture page with the progress layout visible.
    gotoCaptureSemiIDCardPage();
    displayResultLayouts(0);

    return mRootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
    mPhotoModule.onPause();
  }

  /**
   * type 0 shows progress, 1 success, 2 failure and 3 refused. Any other value hides all four
   * layouts.
   */
  private void displayResultLayouts(int type) {
    String packageName = getActivity().getPackageName();
    int progressLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_progressBarLayout");
    RelativeLayout progressLayout = (RelativeLayout) mRootView.findViewById(progressLayoutId);
    int uploadOkLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_hintUploadResultOk");
    RelativeLayout uploadResultOkLayout = (RelativeLayout) mRootView.findViewById(uploadOkLayoutId);
    int uploadFailLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_hintUploadResultFail");
    RelativeLayout uploadResultFailLayout = (RelativeLayout) mRootView.findViewById(uploadFailLayoutId);
    int uploadRefusedLayoutId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_hintUploadResultRefused");
    RelativeLayout uploadResultRefusedLayout =
        (RelativeLayout) mRootView.findViewById(uploadRefusedLayoutId);

    progressLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    uploadResultOkLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    uploadResultFailLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    uploadResultRefusedLayout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
  }

  final private View.OnClickListener mReUploadButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only image type 3 restarts capture. Before startCaptureSemiIDCard has run the type is 0,
      // so the button does nothing.
      switch (mDatabaseImageType){
        case 3:
          startCaptureSemiIDCard();
          break;
        default:
          break;
      }
    }
  };

  final private View.OnClickListener
      mReturnCancelMainPageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ((OnUploadResultListener) getActivity()).onUploadCancel();
    }
  };

  final private View.OnClickListener mTakePhotoButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The exception from the capture call is logged and swallowed, so a failed focus or capture
      // leaves the screen as it is.
      if (mDatabaseImageUploadManager != null) {
        try {
          mPhotoModule.captureWithCallBack();
        } catch (RuntimeException e) {
          LogUtil.e(TAG, "Exception thrown by autoFocus(), " + e);
        }
      }
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Pausing before resuming restarts the photo module, including when it was already running.
    mPhotoModule.onPause();
    mPhotoModule.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    mPhotoModule.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mPhotoModule.onStop();
  }

  private void initCameraPreview() {
    Point windowSize = DisplayUtil.getScreenMetrics(getActivity());

    ViewGroup.LayoutParams layoutParams = mCameraPreviewView.getLayoutParams();
    layoutParams.width = windowSize.x;
    // Fixes the preview at 9:16 portrait, using the full screen width. Example: a width of 1080
    // gives a height of 1080/9*16 = 1920.
    layoutParams.height = (int) ((double) windowSize.x / 9 * 16);
    mCameraPreviewView.setLayoutParams(layoutParams);
    // Restarting the module after the size change lets the preview run with the new layout size.
    mPhotoModule.onPause();
    mPhotoModule.onResume();
  }

  private void gotoCaptureSemiIDCardPage() {
    mCaptureLayout.setVisibility(View.VISIBLE);
    mIDCardImagePreviewLayout.setVisibility(View.GONE);
    displayResultLayouts(0);
    // Unlike gotoUploadPage, this also shows the hint layout for the capture step.
    mCaptureSemiIDCardHintLayout.setVisibility(View.VISIBLE);
  }

  final void gotoUploadPage() {
    // Shows the captured image preview and resets the status area to progress until the manager
    // reports a result.
    mCaptureLayout.setVisibility(View.GONE);
    mIDCardImagePreviewLayout.setVisibility(View.VISIBLE);
    displayResultLayouts(0);
  }

  @Override
  public void onUploadCancel() {
  }

  @Override
  public void onUploadFail() {
    displayResultLayouts(2);
  }

  @Override
  public void onUploadRefused() {
    displayResultLayouts(3);
  }

  @Override
  public void onUploadSuccess() {
    displayResultLayouts(1);
  }

  /**
   * Resets the page, records type 3 in both the fragment and the manager, and then resizes and
   * restarts the camera preview.
   */
  public void startCaptureSemiIDCard() {
    gotoCaptureSemiIDCardPage();
    mDatabaseImageType = 3;
    mDatabaseImageUploadManager.setDatabaseImageType(mDatabaseImageType);
    initCameraPreview();
  }


  private DatabaseImageUploadFragment myself(){
    return this;
  }

  private void setPhotoModule() {
    // Select the front-facing camera for the photo module.
    Camera.CameraInfo info = new Camera.CameraInfo();
    int numberOfCameras = Camera.getNumberOfCameras();
    // Every camera is checked, so if several face front, the last index written to the extra is
    // the one kept.
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        // The index is stored on the activity's intent before PhotoModule.init runs below.
        getActivity().getIntent().putExtra("android.intent.extras.CAMERA_FACING", i);
      }
    }

    String packageName = getActivity().getPackageName();
    int cameraPreviewViewId = ResourceGetter.getResourceIdByName(
        packageName, "id", "yitu_face_cameraPreviewView");
    mPhotoModule = new PhotoModule();
    mPhotoModule.init(getActivity(), mRootView.findViewById(cameraPreviewViewId));
    mPhotoModule.setPlaneMode(true, false);
    // The upload manager receives the raw shutter data. It is the component that later calls
    // onCaptured and the upload result methods.
    mPhotoModule.setShutterRawDataCallback(mDatabaseImageUploadManager);
  }
}
