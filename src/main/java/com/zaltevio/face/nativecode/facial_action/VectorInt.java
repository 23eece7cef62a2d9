/*
 * Java view of a native int vector: size, capacity, reserve, clear, add, get and set each forward
 * to JNI on the stored address. The verifier returns owned instances, and delete or finalize frees
 * the native vector once.
 */
package com.zaltevio.face.nativecode.facial_action;

public class VectorInt {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public VectorInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native vector only if owned, then zeroes the address so a later call or finalize
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        facial_action_verifier_for_javaJNI.delete_VectorInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorInt() {
    this(facial_action_verifier_for_javaJNI.new_VectorInt__SWIG_0(), true);
  }
  
  /**
   * Creates an owned native vector sized by n.
   */
  public VectorInt(long n) {
    this(facial_action_verifier_for_javaJNI.new_VectorInt__SWIG_1(n), true);
  }
  
  /**
   * Returned as a long; the adapter in this package loops over it with an int index.
   */
  public long size() {
    return facial_action_verifier_for_javaJNI.VectorInt_size(swigCPtr, this);
  }
  
  public long capacity() {
    return facial_action_verifier_for_javaJNI.VectorInt_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    facial_action_verifier_for_javaJNI.VectorInt_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return facial_action_verifier_for_javaJNI.VectorInt_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    facial_action_verifier_for_javaJNI.VectorInt_clear(swigCPtr, this);
  }
  
  public void add(int x) {
    facial_action_verifier_for_javaJNI.VectorInt_add(swigCPtr, this, x);
  }
  
  public int get(int i) {
    return facial_action_verifier_for_javaJNI.VectorInt_get(swigCPtr, this, i);
  }
  
  public void set(int i, int val) {
    facial_action_verifier_for_javaJNI.VectorInt_set(swigCPtr, this, i, val);
  }
  
}
