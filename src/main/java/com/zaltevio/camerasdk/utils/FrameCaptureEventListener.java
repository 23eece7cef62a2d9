package com.zaltevio.camerasdk.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zaltevio.camerasdk.CameraManager;

/**
 * Gets a captured frame, as a bitmap or as camera bytes, with the views that show it; returns
 * whether it was handled.
 */
public interface FrameCaptureEventListener {
  /**
   * The frame already decoded to a bitmap.
   */
  boolean handleImageCallback(Bitmap bitmap, ImageView displayImageView,
                              ImageView skeletonImageImageView);

  /**
   * The raw camera bytes, with the proxy for reading the camera's parameters.
   */
  boolean handleImageCallback(byte[] data, CameraManager.CameraProxy cameraProxy,
                              ImageView displayImageView, ImageView skeletonImageImageView);
}
