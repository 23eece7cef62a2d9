package com.zaltevio.face.databaseimagesdk.leizhengjianzhao;

/**
 * Outcome of a database (ID-card) image upload, implemented by the hosting activity.
 */
public interface OnUploadResultListener {
  void onUploadCancel();

  void onUploadFail();

  void onUploadRefused();

  void onUploadSuccess();
}
