package com.zaltevio.camerasdk;

import android.hardware.Camera;

/**
 * Callback types of the camera module and the handle (CameraProxy) they receive for the open
 * android.hardware.Camera.
 */
public class CameraManager {

  /** Receives every preview frame (NV21) with the camera that produced it and its id. */
  public interface CameraPreviewDataCallback {
    void onPreviewFrame(byte[] data, CameraProxy camera, int cameraId);
  }

  /** Receives the JPEG of a capture. */
  public interface CameraPictureCallback {
    void onPictureTaken(byte[] data, CameraProxy camera);
  }

  /** The open camera as handed to the callbacks. */
  public static class CameraProxy {
    private final Camera mCamera;

    /**
     * A new proxy is made for each frame or picture, each wrapping the same Camera.
     */
    public CameraProxy(Camera camera) {
      mCamera = camera;
    }

    public Camera getCamera() {
      return mCamera;
    }

    /**
     * Each call returns a fresh Parameters copy, and changes to it only apply through
     * Camera.setParameters.
     */
    public Camera.Parameters getParameters() {
      return mCamera.getParameters();
    }
  }
}
