/*
 * Declares the static native entry points that Java wrapper classes call to reach a native facial
 * action verifier and three helper types: an int vector, a captured frame and an image
 * configuration. Each native object is known to Java only as a long handle, returned by a new_
 * method and released by the matching delete_ method. Calls on an existing object take that handle
 * first and the Java wrapper object second. No method here has a body, so calling any of them
 * before the native library is loaded throws UnsatisfiedLinkError.
 */
package com.zaltevio.face.nativecode.facial_action;

public class facial_action_verifier_for_javaJNI {

  /**
   * The two constructors differ only in that the _SWIG_1 variant takes one long argument; both
   * return the new vector's handle.
   */
  public final static native long new_VectorInt__SWIG_0();

  public final static native long new_VectorInt__SWIG_1(long jarg1);

  /**
   * Takes only the handle, with no wrapper object, unlike the accessors that follow.
   */
  public final static native void delete_VectorInt(long jarg1);

  /**
   * Vector accessors put the handle first and the wrapper second; any further arguments come after
   * them.
   */
  public final static native void VectorInt_clear(long jarg1, VectorInt jarg1_);

  public final static native void VectorInt_add(long jarg1, VectorInt jarg1_, int jarg2);

  public final static native int VectorInt_get(long jarg1, VectorInt jarg1_, int jarg2);

  public final static native void VectorInt_set(long jarg1, VectorInt jarg1_, int jarg2, int jarg3);

  /**
   * Size and capacity come back as long, and reserve takes a long, while get and set take an int,
   * so a caller indexing from size must narrow the value.
   */
  public final static native long VectorInt_size(long jarg1, VectorInt jarg1_);

  public final static native long VectorInt_capacity(long jarg1, VectorInt jarg1_);

  public final static native void VectorInt_reserve(long jarg1, VectorInt jarg1_, long jarg2);

  public final static native boolean VectorInt_isEmpty(long jarg1, VectorInt jarg1_);

  /**
   * Creates a frame with no arguments; each field is then read or written through its own get/set
   * pair, one native call per field.
   */
  public final static native long new_FacialActionCapturedFrame();

  public final static native int FacialActionCapturedFrame_width_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_width_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  public final static native int FacialActionCapturedFrame_height_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_height_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  /**
   * pPixels passes through Java as a raw long address, not as an array, so it is a separate route
   * to the pixels from getImage, which returns a Java int array.
   */
  public final static native long FacialActionCapturedFrame_pPixels_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_pPixels_set(long jarg1, FacialActionCapturedFrame jarg1_, long jarg2);

  public final static native int FacialActionCapturedFrame_faceRectX_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_faceRectX_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  public final static native int FacialActionCapturedFrame_faceRectY_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_faceRectY_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  public final static native int FacialActionCapturedFrame_faceRectW_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_faceRectW_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  public final static native int FacialActionCapturedFrame_faceRectH_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_faceRectH_set(long jarg1, FacialActionCapturedFrame jarg1_, int jarg2);

  public final static native double FacialActionCapturedFrame_recQuality_get(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void FacialActionCapturedFrame_recQuality_set(long jarg1, FacialActionCapturedFrame jarg1_, double jarg2);

  /**
   * Releasing the pixel buffer is its own entry point, separate from
   * delete_FacialActionCapturedFrame.
   */
  public final static native void FacialActionCapturedFrame_freePixels(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native int[] FacialActionCapturedFrame_getImage(long jarg1, FacialActionCapturedFrame jarg1_);

  public final static native void delete_FacialActionCapturedFrame(long jarg1);

  /**
   * The nine parameters are four ints, two floats, two ints and a boolean, the same type counts as
   * the nine fields below, but their order differs from the order of the accessors.
   */
  public final static native long new_ImageForVerifyConf(int jarg1, int jarg2, int jarg3, int jarg4, float jarg5, float jarg6, int jarg7, int jarg8, boolean jarg9);

  public final static native int ImageForVerifyConf_imgWidth_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_imgWidth_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native int ImageForVerifyConf_imgHeight_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_imgHeight_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native int ImageForVerifyConf_horizontalMargin_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_horizontalMargin_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native int ImageForVerifyConf_preRotationDegree_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_preRotationDegree_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native int ImageForVerifyConf_targetWidth_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_targetWidth_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native int ImageForVerifyConf_targetHeight_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_targetHeight_set(long jarg1, ImageForVerifyConf jarg1_, int jarg2);

  public final static native boolean ImageForVerifyConf_shouldFlip_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_shouldFlip_set(long jarg1, ImageForVerifyConf jarg1_, boolean jarg2);

  public final static native float ImageForVerifyConf_horizontalPercent_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_horizontalPercent_set(long jarg1, ImageForVerifyConf jarg1_, float jarg2);

  public final static native float ImageForVerifyConf_verticalOffset_get(long jarg1, ImageForVerifyConf jarg1_);

  public final static native void ImageForVerifyConf_verticalOffset_set(long jarg1, ImageForVerifyConf jarg1_, float jarg2);

  public final static native void delete_ImageForVerifyConf(long jarg1);

  public final static native long new_FacialActionVerifierForJava();

  public final static native void delete_FacialActionVerifierForJava(long jarg1);

  /**
   * Init, like most verifier calls here, returns an int; only the result JSON, the image signature
   * and the last crop frame come back as strings.
   */
  public final static native int FacialActionVerifierForJava_Init(long jarg1, FacialActionVerifierForJava jarg1_, String jarg2);

  /**
   * The frame bytes arrive as a Java byte array, and the ImageForVerifyConf travels as its own
   * handle-and-wrapper pair (jarg3, jarg3_), followed by int, long, int and boolean values.
   */
  public final static native int FacialActionVerifierForJava_AppendFrame(long jarg1, FacialActionVerifierForJava jarg1_, byte[] jarg2, long jarg3, ImageForVerifyConf jarg3_, int jarg4, long jarg5, int jarg6, boolean jarg7);

  /**
   * Same argument layout as AppendFrame up to the long jarg5, then a String in place of
   * AppendFrame's trailing int and boolean.
   */
  public final static native int FacialActionVerifierForJava_SaveFrame(long jarg1, FacialActionVerifierForJava jarg1_, byte[] jarg2, long jarg3, ImageForVerifyConf jarg3_, int jarg4, long jarg5, String jarg6);

  /**
   * The last appended result is read either as an int or as a JSON string, through two separate
   * native calls.
   */
  public final static native int FacialActionVerifierForJava_GetLastAppendedFaceResult(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native String FacialActionVerifierForJava_GetLastAppendedFaceResultJson(long jarg1, FacialActionVerifierForJava jarg1_);

  /**
   * Both frame getters take two ints and a boolean and return a raw long handle rather than a Java
   * object, so the caller has to wrap it.
   */
  public final static native long FacialActionVerifierForJava_GetFrameForIdentityVerification(long jarg1, FacialActionVerifierForJava jarg1_, int jarg2, int jarg3, boolean jarg4);

  public final static native long FacialActionVerifierForJava_GetInActionFrameForIdentityVerification(long jarg1, FacialActionVerifierForJava jarg1_, int jarg2, int jarg3, boolean jarg4);

  public final static native long FacialActionVerifierForJava_GetNextPotentialActions(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native int FacialActionVerifierForJava_GetFacialActionVerificationResult(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native String FacialActionVerifierForJava_GetVerificationImageSignature(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native int FacialActionVerifierForJava_SetFacialActionType(long jarg1, FacialActionVerifierForJava jarg1_, int jarg2);

  /**
   * RestartSession and Reset take nothing beyond the verifier itself and return an int.
   */
  public final static native int FacialActionVerifierForJava_RestartSession(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native int FacialActionVerifierForJava_Reset(long jarg1, FacialActionVerifierForJava jarg1_);

  public final static native String FacialActionVerifierForJava_GetLastCropFrame(long jarg1, FacialActionVerifierForJava jarg1_, int jarg2);
}
