/*
 * Shows a back-facing camera preview with an ID-card outline, takes a picture when the button is
 * pressed, crops it to the outline and reports a JPEG with an optional face rectangle. newInstance
 * or onAttach provide the activity, PhotoModule, listener and callback handler. onCreateView
 * inflates the layout, picks the front or back hint and outline, and starts the camera. The click
 * listener saves outline and preview geometry into shared int fields before capture;
 * onPictureTaken reads them to crop, then shrinks the image, trims it to even sizes, runs face
 * detection and posts the result on the callback handler.
 */
package com.zaltevio.face.databaseimagesdk.fanpaizhao;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevio.camerasdk.CameraManager;
import com.zaltevio.camerasdk.PhotoModule;
import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.algorithms.FaceDetectionUtil;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.utils.ImageUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;

import java.util.List;

public class CaptureDatabaseImageFragment extends Fragment implements
    View.OnTouchListener, CameraManager.CameraPictureCallback {
  public static final String TAG = CaptureDatabaseImageFragment.class
      .getSimpleName();

  public static final int CAPTURE_MODE_IDCARD_FRONT = 0;

  public static final int CAPTURE_MODE_IDCARD_BACK = 1;
  /**
   * The mode is also stored in the arguments, so onCreate restores it when the system recreates
   * the fragment.
   */
  private int mCaptureMode = CAPTURE_MODE_IDCARD_FRONT;

  private View mRootView;
  private ImageButton mTakePhotoImageButton;
  OnDatabaseImageCapturedEventListener mCapturedEventListener;
  PhotoModule mPhotoModule;
  private AccessInfo mAccessInfo;
  View mPreview;
  private Handler mCallbackThreadHandler;
  private View.OnClickListener mTakePhotoButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The bounds are saved at tap time because cutIdcardImage runs later, in the picture
      // callback, and needs the layout as it was when the button was pressed.
      mIdcardBottom = mIdcardShadeView.getBottom();
      mIdcardLeft = mIdcardShadeView.getLeft();
      mIdcardRight = mIdcardShadeView.getRight();
      mIdcardTop = mIdcardShadeView.getTop();
      Point previewFrameSize = mPhotoModule.getPreviewSize();
      mPreviewFrameWidth = previewFrameSize.x;
      mPreviewFrameHeight = previewFrameSize.y;
      int previewMidPointX = (mPreview.getLeft() + mPreview.getRight()) / 2;
      int previewMidPointY = (mPreview.getTop() + mPreview.getBottom()) / 2;
      // This centres a box the size of the preview frame on the preview view's midpoint. For
      // example, a midpoint of 540 and a frame width of 1920 give left -420 and right 1500.
      mPreviewLeft = previewMidPointX - mPreviewFrameWidth / 2;
      mPreviewRight = previewMidPointX + mPreviewFrameWidth / 2;
      mPreviewTop = previewMidPointY - mPreviewFrameHeight / 2;
      mPreviewBottom = previewMidPointY + mPreviewFrameHeight / 2;
      mPhotoModule.captureWithCallBack(false);
    }
  };

  /**
   * Geometry shared between the click listener and cutIdcardImage; it is valid only after a
   * capture has been requested.
   */
  int mIdcardTop, mIdcardRight, mIdcardBottom, mIdcardLeft,
      mPreviewLeft, mPreviewTop, mPreviewRight, mPreviewBottom,
      mPreviewFrameWidth, mPreviewFrameHeight;
  ImageView mIdcardShadeView;
  private Activity mActivity;
  private String mPackageName;

  private void setPhotoModule() {
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo cInfo = new Camera.CameraInfo();
    // Each back-facing camera overwrites the intent extras, so the last one found wins. The size
    // cap and preview ratio are set only if at least one back camera exists.
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, cInfo);
      //camera back
      if (cInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        mActivity.getIntent().putExtra("android.intent.extras.CAMERA_FACING", i);
        mActivity.getIntent().putExtra("max-picture-size", 1920);
        mActivity.getIntent().putExtra("target-preview-ratio", 1.77f);
      }
    }

    int previewId = ResourceGetter.getResourceIdByName(mPackageName, "id", "yitu_face_cameraPreviewView");
    mPreview = mRootView.findViewById(previewId);
    // The preview view must be found before init; setShutterRawDataCallback then sends captured
    // bytes to onPictureTaken.
    mPhotoModule.init(mActivity, mPreview);
    mPhotoModule.setPlaneMode(true, false);
    mPhotoModule.onStart();
    mPhotoModule.setShutterRawDataCallback(this);
  }

  public static CaptureDatabaseImageFragment newInstance(Activity activity,
                                                         AccessInfo accessInfo,
                                                         OnDatabaseImageCapturedEventListener listener,
                                                         int captureMode) {
    // Callbacks default to the activity's main thread.
    return newInstance(activity, accessInfo, listener, captureMode, new Handler(activity.getMainLooper()));
  }
  public static CaptureDatabaseImageFragment newInstance(Activity activity,
      AccessInfo accessInfo,
      OnDatabaseImageCapturedEventListener listener,
      int captureMode,
      Handler callbackThreadHandler) {
    CaptureDatabaseImageFragment fragment = new CaptureDatabaseImageFragment();
    // These fields are not kept when the system recreates the fragment. onAttach rebuilds the
    // module, package name and handler, and only the capture mode comes back through the
    // arguments.
    fragment.mCallbackThreadHandler = callbackThreadHandler;
    fragment.mPhotoModule = new PhotoModule();
    fragment.mActivity = activity;
    fragment.mPackageName = activity.getPackageName();
    fragment.mCapturedEventListener = listener;
    fragment.mAccessInfo = accessInfo;
    fragment.mCaptureMode = captureMode;
    Bundle args = new Bundle();
    args.putInt("capture_mode", captureMode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Maps the outline from screen coordinates to picture pixels, treating the picture as a quarter
   * turn from the screen. The outline's vertical offset sets the bitmap x, and its offset from the
   * preview's right edge sets the bitmap y. For example, outline top 300, preview top 0 and frame
   * height 1080 give 0.278, so a 1920-wide picture is cut from x 533. The rectangle must lie
   * inside the bitmap, or Bitmap.createBitmap throws.
   */
  public Bitmap cutIdcardImage(Bitmap bitmap) {
    double imageWidth = bitmap.getWidth();
    double imageHeight = bitmap.getHeight();
    double percentageOfIdcardTop = (double) (mIdcardTop - mPreviewTop) / mPreviewFrameHeight;
    double percentageOfIdcardLeft = (double) (mPreviewRight - mIdcardRight) / mPreviewFrameWidth;
    Bitmap subBitmap = Bitmap.createBitmap(bitmap,
        (int) (imageWidth * percentageOfIdcardTop),
        (int) (imageHeight * percentageOfIdcardLeft),
        (int) (imageWidth * (mIdcardBottom - mIdcardTop) / mPreviewFrameHeight),
        (int) (imageHeight * (mIdcardRight - mIdcardLeft) / mPreviewFrameWidth));
    return subBitmap;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = activity;
    mPackageName = activity.getPackageName();
    if (mPhotoModule == null) {
      mPhotoModule = new PhotoModule();
    }
    if (mCallbackThreadHandler == null) {
      mCallbackThreadHandler = new Handler(activity.getMainLooper());
    }
    // A listener given to newInstance takes precedence; the activity is used only when none was
    // given and it implements the interface.
    if (mCapturedEventListener == null && activity instanceof OnDatabaseImageCapturedEventListener) {
      mCapturedEventListener = (OnDatabaseImageCapturedEventListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mCaptureMode = getArguments().getInt("capture_mode", CAPTURE_MODE_IDCARD_FRONT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    int layoutId = ResourceGetter.getResourceIdByName(mPackageName, "layout", "yitu_database_image_fanpai");
    mRootView = inflater.inflate(layoutId, container, false);
    int takePhotoId = ResourceGetter.getResourceIdByName(mPackageName, "id", "yitu_face_takePictureButton");
    mTakePhotoImageButton = (ImageButton) mRootView
        .findViewById(takePhotoId);
    mTakePhotoImageButton.setOnClickListener(mTakePhotoButtonClickListener);
    int idcardSkeletonId = ResourceGetter.getResourceIdByName(mPackageName, "id", "yitu_face_idcardSkeletonImageView");
    mIdcardShadeView = (ImageView) mRootView
        .findViewById(idcardSkeletonId);
    // setPhotoModule looks up the preview in mRootView, so it must run after inflation.
    setPhotoModule();
    if (mCaptureMode == CAPTURE_MODE_IDCARD_BACK) {
      int hintTextViewId = ResourceGetter.getResourceIdByName(mPackageName, "id", "yitu_face_hintTextView");
      TextView hintTextView = (TextView) mRootView.findViewById(hintTextViewId);
      hintTextView.setText(ResourceGetter.getResourceIdByName(mPackageName, "string", "yitu_face_database_image_hint_back"));
      int resId = ResourceGetter.getResourceIdByName(mPackageName, "drawable", "yitu_face_idcard_shade_skeleton_minimum1");
      mIdcardShadeView
          .setImageResource(resId);
    } else {
      int hintTextViewId = ResourceGetter.getResourceIdByName(mPackageName, "id", "yitu_face_hintTextView");
      TextView hintTextView = (TextView) mRootView.findViewById(hintTextViewId);
      hintTextView.setText(ResourceGetter.getResourceIdByName(mPackageName, "string", "yitu_face_database_image_hint_front"));
      int resId = ResourceGetter.getResourceIdByName(mPackageName, "drawable", "yitu_face_idcard_shade_skeleton_minimum2");
      mIdcardShadeView
          .setImageResource(resId);
    }
    return mRootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mPhotoModule.onDestory();

  }

  @Override
  public void onPause() {
    super.onPause();
    if (mPhotoModule != null) {
      mPhotoModule.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mPhotoModule.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mPhotoModule != null) {
      mPhotoModule.onStop();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Any touch asks for autofocus; returning false leaves the event to other handlers.
    mPhotoModule.autoFocus();
    return false;
  }

  @Override
  public void onPictureTaken(byte[] data, CameraManager.CameraProxy camera) {
    BitmapFactory.Options pictureOptions = new BitmapFactory.Options();
    // RGB_565 uses 2 bytes per pixel, half the memory of ARGB_8888, for the full-size photo.
    pictureOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, pictureOptions);
    bitmap = cutIdcardImage(bitmap);
    float SIZE_LIMITED = 1920f;
    // Only images wider than 1925 are shrunk, to 1920 wide with a proportional even height. For
    // example, 2400x1501 gives a ratio of 0.8 and a height of 1200.
    if (bitmap.getWidth() > SIZE_LIMITED + 5) {
      float ratio = SIZE_LIMITED / bitmap.getWidth();
      int height = (int) (ratio * bitmap.getHeight());
      if (1 == (height & 0x00000001)) {// it's an odd
        height -= 1;
      }
      bitmap = Bitmap.createScaledBitmap(bitmap, (int) SIZE_LIMITED, height, true);
    }
    // trim the bitmap to even dimensions
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // An odd size loses one row or column through ImageUtil.getSubBitmap; for example, 1001x733
    // becomes 1000x732.
    if ((height & 1) == 1) {
      height--;
    }
    if ((width & 1) == 1) {
      width--;
    }
    if (height != bitmap.getHeight() || width != bitmap.getWidth()) {
      bitmap = ImageUtil.getSubBitmap(bitmap, width, height);
    }
    final List<DetectedRect> faceRect = FaceDetectionUtil.DetectAndroid(bitmap);
    final boolean success;
    if (!faceRect.isEmpty()) {
      // Only the first detected rectangle is judged.
      DetectedRect rect = faceRect.get(0);
      // A face whose right edge lies in the left half is rejected; for example, right 400 in a
      // 1000-wide image.
      if (rect.rect.right * 2 < bitmap.getWidth()) {
        success = false;
      } else if (rect.rect.width() < 140 || rect.rect.height() < 140) {
        LogUtil.e(TAG, "should bigger than 140");
        LogUtil.e(TAG, "Current size: " + rect.rect.width() + " * "
            + rect.rect.height());
        success = false;
      } else {
        success = true;
      }
    } else {
      LogUtil.w(TAG, "no face on image");
      success = false;
    }
    final byte[] jpegBytes;
    // The JPEG, at quality 80, is built and delivered even when success is false; in that case
    // only the rectangle is null.
    jpegBytes = ImageUtil.convertBitmapToJPEGByteArray(bitmap, 80);
    // The result is delivered on the handler's thread, which is the main thread by default.
    mCallbackThreadHandler.post(new Runnable() {
        @Override
        public void run() {
            mCapturedEventListener.OnDatabaseImageCaptured(jpegBytes, success ? faceRect.get(0) : null);
        }
    });
  }
}
