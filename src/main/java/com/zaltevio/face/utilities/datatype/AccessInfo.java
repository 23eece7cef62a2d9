package com.zaltevio.face.utilities.datatype;

/**
 * The customer's credentials for the face service: access id and access key (hex of 16 bytes,
 * also the AES key for session tokens).
 */
public class AccessInfo {
  private final String mAccessId;
  private final String mAccessKey;

  /**
   * Neither value is checked here; null is kept as given.
   */
  public AccessInfo(String accessId, String accessKey) {
    mAccessId = accessId;
    mAccessKey = accessKey;
  }

  public String getAccessId() {
    return mAccessId;
  }

  public String getAccessKey() {
    return mAccessKey;
  }
}
