package com.zaltevio.camerasdk;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The SDK's camera module on android.hardware.Camera. It opens the camera named by the activity's
 * intent extra "android.intent.extras.CAMERA_FACING" (default 0) in onResume and releases it in
 * onPause; the preview size is the largest one not wider than "max-preview-width" (default 1280).
 * Preview frames go to the preview data callback on the given handler; captureWithCallBack takes a
 * picture and hands its JPEG to the shutter callback. A camera that delivers no picture bytes (no
 * sensor) gets the last preview frame, JPEG-encoded, instead.
 */
public class PhotoModule {
  private static final String TAG = "PhotoModule";

  private Activity mActivity;
  private View mPreviewView;
  private SurfaceHolder mSurfaceHolder;
  private Camera mCamera;
  private int mCameraId;
  private boolean mPlaneMode;
  private boolean mMirror;
  private CameraManager.CameraPreviewDataCallback mPreviewDataCallback;
  private Handler mPreviewHandler;
  private CameraManager.CameraPictureCallback mPictureCallback;
  private volatile byte[] mLastPreviewFrame;

  /**
   * previewView is a SurfaceView, or a ViewGroup into which a SurfaceView is put for the preview.
   */
  public void init(Activity activity, View previewView) {
    mActivity = activity;
    mPreviewView = previewView;
    SurfaceView surfaceView = null;
    // Any other view type leaves mSurfaceHolder null, and the preview then gets no display.
    if (previewView instanceof SurfaceView) {
      surfaceView = (SurfaceView) previewView;
    } else if (previewView instanceof ViewGroup) {
      surfaceView = new SurfaceView(activity);
      ((ViewGroup) previewView).addView(surfaceView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    if (surfaceView != null) {
      mSurfaceHolder = surfaceView.getHolder();
      mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          // The surface may appear after onResume opened the camera, so it is attached here;
          // onResume attaches it for the reverse order.
          attachPreviewDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
      });
    }
  }

  /**
   * planeMode: photographing a flat document (auto focus before pictures); mirror: show the
   * preview mirrored.
   */
  public void setPlaneMode(boolean planeMode, boolean mirror) {
    mPlaneMode = planeMode;
    mMirror = mirror;
  }

  public void onStart() {
  }

  public void onResume() {
    // The camera is already open, or init has not run (or onDestory has), so there is nothing to
    // do.
    if (mCamera != null || mActivity == null) {
      return;
    }
    // The extra is used directly as the Camera.open id.
    mCameraId = mActivity.getIntent().getIntExtra("android.intent.extras.CAMERA_FACING", 0);
    try {
      mCamera = Camera.open(mCameraId);
    } catch (RuntimeException e) {
      LogUtil.e(TAG, "cannot open camera " + mCameraId, e);
      return;
    }
    try {
      Camera.Parameters parameters = mCamera.getParameters();
      int maxWidth = mActivity.getIntent().getIntExtra("max-preview-width", 1280);
      Camera.Size best = null;
      List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
      if (sizes != null) {
        for (Camera.Size size : sizes) {
          // The widest size within the limit wins. For example, sizes 1920x1080, 1280x720 and
          // 640x480 with limit 1280 pick 1280x720; if none fits, the camera's default stays.
          if (size.width <= maxWidth && (best == null || size.width > best.width)) {
            best = size;
          }
        }
      }
      if (best != null) {
        parameters.setPreviewSize(best.width, best.height);
      }
      // NV21 is the format that lastPreviewFrameAsJpeg's YuvImage assumes for stored frames.
      parameters.setPreviewFormat(ImageFormat.NV21);
      mCamera.setParameters(parameters);
      // The preview is turned 270° when mirrored and 90° otherwise.
      mCamera.setDisplayOrientation(mMirror ? 270 : 90);
    } catch (RuntimeException e) {
      LogUtil.w(TAG, "keeping the camera's default parameters", e);
    }
    // The order is display, then callback, then start, so the callback is in place before the
    // first frame.
    attachPreviewDisplay();
    installPreviewCallback();
    mCamera.startPreview();
  }

  public void onPause() {
    releaseCamera();
  }

  public void onStop() {
    // onPause has usually released already, and then this finds mCamera null and does nothing.
    releaseCamera();
  }

  public void onDestory() {
    releaseCamera();
    // Clearing mActivity makes a later onResume return early.
    mPreviewDataCallback = null;
    mPictureCallback = null;
    mActivity = null;
  }

  private void releaseCamera() {
    if (mCamera != null) {
      // The callback is removed first so no frame is handled for a camera being released.
      mCamera.setPreviewCallback(null);
      mCamera.stopPreview();
      mCamera.release();
      mCamera = null;
    }
  }

  private void attachPreviewDisplay() {
    // Only a valid surface can be attached; otherwise surfaceCreated attaches it later.
    if (mCamera != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
        && mSurfaceHolder.getSurface().isValid()) {
      try {
        mCamera.setPreviewDisplay(mSurfaceHolder);
      } catch (IOException e) {
        LogUtil.e(TAG, "setPreviewDisplay", e);
      }
    }
  }

  private void installPreviewCallback() {
    if (mCamera == null) {
      return;
    }
    // Captured so that frames keep reporting the camera and id this callback was installed for.
    final Camera camera = mCamera;
    final int cameraId = mCameraId;
    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(final byte[] data, Camera unused) {
        // Kept for the no-picture fallback in captureWithCallBack, whether or not anyone listens.
        mLastPreviewFrame = data;
        // Read once into a local so that a concurrent change of the field cannot null it during
        // this frame.
        final CameraManager.CameraPreviewDataCallback callback = mPreviewDataCallback;
        if (callback == null) {
          return;
        }
        final CameraManager.CameraProxy proxy = new CameraManager.CameraProxy(camera);
        // With a handler the frame is delivered on its thread; without one, it is delivered on the
        // camera's callback thread.
        if (mPreviewHandler != null) {
          mPreviewHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onPreviewFrame(data, proxy, cameraId);
            }
          });
        } else {
          callback.onPreviewFrame(data, proxy, cameraId);
        }
      }
    });
  }

  public void setPreviewDataCallback(CameraManager.CameraPreviewDataCallback callback,
                                     Handler handler) {
    mPreviewDataCallback = callback;
    mPreviewHandler = handler;
    // Before onResume this only stores the values, because installPreviewCallback returns without
    // an open camera.
    installPreviewCallback();
  }

  public void setShutterRawDataCallback(CameraManager.CameraPictureCallback callback) {
    mPictureCallback = callback;
  }

  public void captureWithCallBack() {
    captureWithCallBack(true);
  }

  /**
   * Takes a picture; restartPreview: start the preview again once the picture is delivered.
   */
  public void captureWithCallBack(final boolean restartPreview) {
    if (mCamera == null) {
      LogUtil.e(TAG, "capture without an open camera");
      return;
    }
    final Camera camera = mCamera;
    // Only a JPEG callback is passed, with no shutter or raw callback.
    camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera unused) {
        // When the camera gives no picture bytes, the last preview frame stands in.
        if (data == null || data.length == 0) {
          data = lastPreviewFrameAsJpeg(camera);
        }
        // With neither a picture nor a preview frame, the callback is not called at all.
        if (mPictureCallback != null && data != null) {
          mPictureCallback.onPictureTaken(data, new CameraManager.CameraProxy(camera));
        }
        // takePicture stops the preview. It is restarted only if this camera is still the open one
        // and has not been released or replaced meanwhile.
        if (restartPreview && mCamera == camera) {
          camera.startPreview();
        }
      }
    });
  }

  private byte[] lastPreviewFrameAsJpeg(Camera camera) {
    byte[] frame = mLastPreviewFrame;
    if (frame == null) {
      LogUtil.e(TAG, "no picture and no preview frame to use");
      return null;
    }
    // Uses the current preview size, which must match the size the stored frame was taken at for
    // the NV21 layout to decode.
    Camera.Size size = camera.getParameters().getPreviewSize();
    YuvImage image = new YuvImage(frame, ImageFormat.NV21, size.width, size.height, null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Encodes the whole frame at JPEG quality 90.
    image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
    return out.toByteArray();
  }

  /** The preview size in frame pixels (x = width); 0, 0 while no camera is open. */
  public Point getPreviewSize() {
    if (mCamera == null) {
      return new Point(0, 0);
    }
    Camera.Size size = mCamera.getParameters().getPreviewSize();
    return new Point(size.width, size.height);
  }

  public void autoFocus() {
    // Auto focus runs only in plane mode, and its result is not listened for.
    if (mCamera != null && mPlaneMode) {
      mCamera.autoFocus(null);
    }
  }
}
