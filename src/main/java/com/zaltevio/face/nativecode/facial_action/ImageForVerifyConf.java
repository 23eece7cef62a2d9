/*
 * Holds, in a native structure, the per-frame settings handed to AppendFrame and SaveFrame: image
 * and target sizes, horizontal percent, vertical offset, horizontal margin, pre-rotation degree
 * and a flip flag. No value lives in a Java field; each getter and setter is a JNI call on the
 * stored address, so reads come back from native memory. The full constructor allocates and owns
 * that structure, and delete or finalize frees it once.
 */
package com.zaltevio.face.nativecode.facial_action;

public class ImageForVerifyConf {
  /**
   * Native structure address; zero after delete.
   */
  private long swigCPtr;
  /**
   * True when this object allocated the structure and so frees it in delete.
   */
  protected boolean swigCMemOwn;
  
  public ImageForVerifyConf(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Address handed to JNI calls, or 0 for null; the verifier passes it alongside the object
   * itself.
   */
  public static long getCPtr(ImageForVerifyConf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clears ownership before the native free and zeroes the address afterwards, so only the first
   * call frees anything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        facial_action_verifier_for_javaJNI.delete_ImageForVerifyConf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setImgWidth(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_imgWidth_set(swigCPtr, this, value);
  }
  
  public int getImgWidth() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_imgWidth_get(swigCPtr, this);
  }
  
  public void setImgHeight(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_imgHeight_set(swigCPtr, this, value);
  }
  
  public int getImgHeight() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_imgHeight_get(swigCPtr, this);
  }
  
  public void setTargetWidth(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_targetWidth_set(swigCPtr, this, value);
  }
  
  public int getTargetWidth() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_targetWidth_get(swigCPtr, this);
  }
  
  public void setTargetHeight(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_targetHeight_set(swigCPtr, this, value);
  }
  
  public int getTargetHeight() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_targetHeight_get(swigCPtr, this);
  }
  
  public void setHorizontalPercent(float value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_horizontalPercent_set(swigCPtr, this, value);
  }
  
  public float getHorizontalPercent() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_horizontalPercent_get(swigCPtr, this);
  }
  
  public void setVerticalOffset(float value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_verticalOffset_set(swigCPtr, this, value);
  }
  
  public float getVerticalOffset() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_verticalOffset_get(swigCPtr, this);
  }
  
  public void setHorizontalMargin(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_horizontalMargin_set(swigCPtr, this, value);
  }
  
  public int getHorizontalMargin() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_horizontalMargin_get(swigCPtr, this);
  }
  
  /**
   * Stored as a plain int, with no range check on the Java side.
   */
  public void setPreRotationDegree(int value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_preRotationDegree_set(swigCPtr, this, value);
  }
  
  public int getPreRotationDegree() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_preRotationDegree_get(swigCPtr, this);
  }
  
  public void setShouldFlip(boolean value) {
    facial_action_verifier_for_javaJNI.ImageForVerifyConf_shouldFlip_set(swigCPtr, this, value);
  }
  
  public boolean getShouldFlip() {
    return facial_action_verifier_for_javaJNI.ImageForVerifyConf_shouldFlip_get(swigCPtr, this);
  }
  
  /**
   * Allocates the native structure with all nine values at once and takes ownership of it.
   */
  public ImageForVerifyConf(int imgWidth, int imgHeight, int targetWidth, int targetHeight, float horizontalPercent, float verticalOffset, int horizontalMargin, int preRotationDegree, boolean shouldFlip) {
    this(facial_action_verifier_for_javaJNI.new_ImageForVerifyConf(imgWidth, imgHeight, targetWidth, targetHeight, horizontalPercent, verticalOffset, horizontalMargin, preRotationDegree, shouldFlip), true);
  }
  
}
