/*
 * Handles each captured photo for registration: it always reports the raw image to the
 * registration handler, then either fails at once when no face rectangle was found or uploads the
 * image with the stored user info and image type. The upload runs on a new thread, and its outcome
 * is posted back through the callback handler. Each outcome ends with a copy of the image being
 * written to external storage, with the face and upload status in the file name.
 */
package com.zaltevio.face.databaseimagesdk.fanpaizhao;

import android.os.Handler;

import com.zaltevio.face.databaseimagesdk.upload.DatabaseImageSDK;
import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.FileUtil;
import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.net.SocketTimeoutException;

public class RegisterListenerAdapter implements OnDatabaseImageCapturedEventListener {
  private static final String TAG = "RegisterListenerAdapter";

  DatabaseImageSDK mRegisterImageUploader;
  UserInfo mUserInfo;
  Integer mImageType;
  UserImageRegistrationHandlerIf mUserImageRegisterationHandler;
  /**
   * Handler whose thread runs the success and failure callbacks and the file save that follows an
   * upload attempt.
   */
  Handler mCallbackHandler;

  public RegisterListenerAdapter(
      DatabaseImageSDK registerImageUploader, UserInfo userInfo,
      Integer imageType, UserImageRegistrationHandlerIf userImageRegisterationHandler,
      Handler callbackHandler) {
    mRegisterImageUploader = registerImageUploader;
    mUserInfo = userInfo;
    mImageType = imageType;
    mUserImageRegisterationHandler = userImageRegisterationHandler;
    mCallbackHandler = callbackHandler;
  }

  @Override
  public void OnDatabaseImageCaptured(final byte[] imageData, DetectedRect faceRect) {
    // Runs before the face check, so the handler gets the image even when it is rejected below.
    mUserImageRegisterationHandler.onImageTaken(imageData);
    // A null rectangle means no face: report code 1 and save as noface/reject without trying to
    // upload.
    if (faceRect == null) {
      mUserImageRegisterationHandler.onImageUploadFail(1, "检测不到人脸");
      // 保存结果与各种参数
      saveDatabaeImage(imageData, false, false);
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Result codes: 0 on success, 1 when the upload throws a RuntimeException, and 2 by
        // default for the network failures caught below.
        int rtn = 2;
        String msg = "";
        try {
          mRegisterImageUploader.uploadDatabaseImage(mUserInfo, mImageType, imageData);
          rtn = 0;
        } catch (SocketTimeoutException e) {
          LogUtil.e(TAG, "Upload user image", e);
          msg = "网络超时";
        } catch (IOException e) {
          LogUtil.e(TAG, "upload user image", e);
          msg = "网络异常";
        } catch (RuntimeException e) {
          LogUtil.e(TAG, "uplaod user image", e);
          rtn = 1;
          msg = "照片质量不合格";
        }
        // Anonymous classes can only capture final or effectively final locals, so the reassigned
        // rtn and msg are copied first.
        final int rtnForCallback = rtn;
        final String msgForCallback = msg;
        // Posting moves the callbacks and the file write off the upload thread and onto the
        // handler's thread.
        mCallbackHandler.post(new Runnable() {
          @Override
          public void run() {
            if (rtnForCallback == 0) {
              mUserImageRegisterationHandler.onImageUploadSuccess();
              // 保存上传成功的翻拍的证件照
              saveDatabaeImage(imageData, true, true);
            } else {
              mUserImageRegisterationHandler.onImageUploadFail(rtnForCallback, msgForCallback);
              // 保存图片质量不合格的翻拍的证件照
              saveDatabaeImage(imageData, true, false);
            }
          }
        });
      }
    }).start();
  }

  /**
   * Example: faceDetected true and uploaded false give
   * "<accessId>_<userId>_detected_reject_<yyyyMMddHHmmss>.jpg" under appdata/fanpai. Two saves
   * with the same flags in the same second write to the same path.
   */
  public void saveDatabaeImage(byte[] imageData, boolean faceDetected, boolean uploaded) {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
      File outputFile = new File(String.format(
          FileUtil.EXTERNAL_STORAGE_DIRECTORY.getAbsolutePath()
              + "/appdata/fanpai/%s_%s_%s_%s_%s.jpg",
          mUserInfo.getAccessInfo().getAccessId(), mUserInfo.getUserId(),
          faceDetected ? "detected" : "noface", uploaded ? "uploaded" : "reject",
          dateFormat.format(new Date())));

      // Creates appdata/fanpai on first use. If creation fails, the FileOutputStream below throws
      // FileNotFoundException, which is only logged.
      outputFile.getParentFile().mkdirs();
      FileOutputStream outputStream = new FileOutputStream(outputFile);
      outputStream.write(imageData);
      outputStream.close();
    } catch (FileNotFoundException e) {
      LogUtil.e(TAG, "无法保存翻拍的证件照", e);
    } catch (IOException e) {
      LogUtil.e(TAG, "无法保存翻拍的证件照", e);
    }
  }
}
