/*
 * Holds a native verifier by address and forwards every method to a matching JNI function, passing
 * the address and this object. In this package the factory calls Init with a model path right
 * after construction, then the adapter appends camera frames, queries results, fetches captured
 * frames, and uses RestartSession and Reset on the native session. Methods that return frames or
 * vectors wrap the returned address with ownership set, so that native memory is freed by the
 * wrapper's delete or finalize.
 */
package com.zaltevio.face.nativecode.facial_action;

public class FacialActionVerifierForJava {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public FacialActionVerifierForJava(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FacialActionVerifierForJava obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native verifier once if owned and zeroes the address, so repeat calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        facial_action_verifier_for_javaJNI.delete_FacialActionVerifierForJava(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Returns a native status code; the adapter in this package treats any nonzero value as failure.
   */
  public int Init(String modelDirPath) {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_Init(swigCPtr, this, modelDirPath);
  }
  
  /**
   * Each call returns a new owned frame wrapper whose pixel buffer is still released separately
   * through freePixels.
   */
  public FacialActionCapturedFrame GetInActionFrameForIdentityVerification(int outQuality, int minQuality, boolean squreFrame) {
    return new FacialActionCapturedFrame(facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetInActionFrameForIdentityVerification(swigCPtr, this, outQuality, minQuality, squreFrame), true);
  }
  
  public String GetLastCropFrame(int size) {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetLastCropFrame(swigCPtr, this, size);
  }
  
  public FacialActionCapturedFrame GetFrameForIdentityVerification(int outQuality, int minQuality, boolean squreFrame) {
    return new FacialActionCapturedFrame(facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetFrameForIdentityVerification(swigCPtr, this, outQuality, minQuality, squreFrame), true);
  }
  
  public String GetVerificationImageSignature() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetVerificationImageSignature(swigCPtr, this);
  }
  
  public int Reset() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_Reset(swigCPtr, this);
  }
  
  /**
   * Passes both the conf address and the conf object itself; a null conf sends address 0.
   */
  public int AppendFrame(byte[] frame, ImageForVerifyConf conf, int sessionId, long timestamp, int quality, boolean saveFrame) {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_AppendFrame(swigCPtr, this, frame, ImageForVerifyConf.getCPtr(conf), conf, sessionId, timestamp, quality, saveFrame);
  }
  
  /**
   * The new wrapper owns the returned vector, so its native memory is freed when that wrapper is
   * deleted or finalized.
   */
  public VectorInt GetNextPotentialActions() {
    return new VectorInt(facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetNextPotentialActions(swigCPtr, this), true);
  }
  
  public int RestartSession() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_RestartSession(swigCPtr, this);
  }
  
  public int SetFacialActionType(int type) {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_SetFacialActionType(swigCPtr, this, type);
  }
  
  public int SaveFrame(byte[] frame, ImageForVerifyConf conf, int sessionId, long timestamp, String filename) {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_SaveFrame(swigCPtr, this, frame, ImageForVerifyConf.getCPtr(conf), conf, sessionId, timestamp, filename);
  }
  
  public String GetLastAppendedFaceResultJson() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetLastAppendedFaceResultJson(swigCPtr, this);
  }
  
  public int GetLastAppendedFaceResult() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetLastAppendedFaceResult(swigCPtr, this);
  }
  
  public int GetFacialActionVerificationResult() {
    return facial_action_verifier_for_javaJNI.FacialActionVerifierForJava_GetFacialActionVerificationResult(swigCPtr, this);
  }
  
  /**
   * Allocates a new native verifier owned by this object.
   */
  public FacialActionVerifierForJava() {
    this(facial_action_verifier_for_javaJNI.new_FacialActionVerifierForJava(), true);
  }
  
}
