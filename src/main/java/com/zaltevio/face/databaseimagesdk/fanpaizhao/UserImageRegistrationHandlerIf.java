package com.zaltevio.face.databaseimagesdk.fanpaizhao;

/**
 * Host callbacks of RegisterListenerAdapter: the captured image, then the upload's outcome.
 */
public interface UserImageRegistrationHandlerIf {
  /**
   * Called first, and then one of the two upload outcomes follows.
   */
  void onImageTaken(byte[] imageData);

  void onImageUploadFail(int code, String message);

  void onImageUploadSuccess();
}
