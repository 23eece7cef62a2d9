/*
 * Wraps a native frame structure held by its address, exposing its size, pixel data, a quality
 * score and a face rectangle through getters and setters that each pass the address and this
 * object to a JNI call. The swigCMemOwn flag decides whether delete, which finalize also calls,
 * frees the native structure, and the no-argument constructor allocates a new owned one. Pixel
 * memory is released separately through freePixels, and the adapter in this package reads getImage
 * before calling it.
 */
package com.zaltevio.face.nativecode.facial_action;

public class FacialActionCapturedFrame {
  /**
   * Address of the native structure; zero means there is none or it was already deleted.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native structure; when false the memory is held elsewhere and is
   * left alone.
   */
  protected boolean swigCMemOwn;
  
  public FacialActionCapturedFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns the raw address for JNI calls, with 0 for a null wrapper.
   */
  public static long getCPtr(FacialActionCapturedFrame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees at most once per object: ownership is cleared before the native free and the address is
   * zeroed whether or not it was owned, so a second call or a later finalize does nothing. Being
   * synchronized keeps an explicit delete and finalize from both freeing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        facial_action_verifier_for_javaJNI.delete_FacialActionCapturedFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Releases only the native pixel buffer, not the frame itself, so getImage has to be read before
   * this.
   */
  public void freePixels() {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_freePixels(swigCPtr, this);
  }
  
  public void setWidth(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_width_set(swigCPtr, this, value);
  }
  
  public int getWidth() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_width_get(swigCPtr, this);
  }
  
  public void setHeight(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_height_set(swigCPtr, this, value);
  }
  
  public int getHeight() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_height_get(swigCPtr, this);
  }
  
  /**
   * Returns the pixels as a Java int array; the adapter here treats them as ARGB data of getWidth
   * by getHeight.
   */
  public int[] getImage() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_getImage(swigCPtr, this);
  }
  
  public void setRecQuality(double value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_recQuality_set(swigCPtr, this, value);
  }
  
  public double getRecQuality() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_recQuality_get(swigCPtr, this);
  }
  
  public void setPPixels(SWIGTYPE_p_int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_pPixels_set(swigCPtr, this, SWIGTYPE_p_int.getCPtr(value));
  }
  
  /**
   * Returns a non-owning wrapper over the native pixel pointer, or null when that pointer is zero;
   * the wrapper never frees it.
   */
  public SWIGTYPE_p_int getPPixels() {
    long cPtr = facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_pPixels_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }
  
  public void setFaceRectX(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectX_set(swigCPtr, this, value);
  }
  
  public int getFaceRectX() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectX_get(swigCPtr, this);
  }
  
  public void setFaceRectY(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectY_set(swigCPtr, this, value);
  }
  
  public int getFaceRectY() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectY_get(swigCPtr, this);
  }
  
  public void setFaceRectW(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectW_set(swigCPtr, this, value);
  }
  
  public int getFaceRectW() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectW_get(swigCPtr, this);
  }
  
  public void setFaceRectH(int value) {
    facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectH_set(swigCPtr, this, value);
  }
  
  public int getFaceRectH() {
    return facial_action_verifier_for_javaJNI.FacialActionCapturedFrame_faceRectH_get(swigCPtr, this);
  }
  
  /**
   * Allocates a fresh native frame that this object owns.
   */
  public FacialActionCapturedFrame() {
    this(facial_action_verifier_for_javaJNI.new_FacialActionCapturedFrame(), true);
  }
  
}
