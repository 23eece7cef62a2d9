package com.zaltevio.face.utilities.datatype;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user being verified (user id as known to the face service) and the credentials to use.
 * toString/fromString carry it through a fragment's argument bundle as JSON.
 */
public class UserInfo {
  /**
   * Key under which the toString form sits in the bundle; renaming it leaves bundles written under
   * the old key unread.
   */
  public static final String BUNDLE_KEY = "yitu_user_info";

  private final String mUserId;
  private final AccessInfo mAccessInfo;
  private String mCitizenId;
  private String mUserName;

  public UserInfo(String userId, AccessInfo accessInfo) {
    mUserId = userId;
    mAccessInfo = accessInfo;
  }

  public AccessInfo getAccessInfo() {
    return mAccessInfo;
  }

  public String getUserId() {
    return mUserId;
  }

  public String getCitizenId() {
    return mCitizenId;
  }

  public String getUserName() {
    return mUserName;
  }

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    try {
      // put with a null value removes the key, so null fields are left out and fromString reads
      // them back as null.
      json.put("user_id", mUserId);
      json.put("citizen_id", mCitizenId);
      json.put("user_name", mUserName);
      if (mAccessInfo != null) {
        json.put("access_id", mAccessInfo.getAccessId());
        json.put("access_key", mAccessInfo.getAccessKey());
      }
    } catch (JSONException e) {
      // Keys are constants and values are strings, so put does not throw here; the checked
      // exception is only rethrown.
      throw new IllegalStateException(e);
    }
    return json.toString();
  }

  /**
   * Reads the form written by toString; a malformed string throws IllegalArgumentException.
   */
  public static UserInfo fromString(String string) {
    try {
      JSONObject json = new JSONObject(string);
      // access_id decides: without it the result has no AccessInfo even if access_key is present,
      // and a null access id round-trips to no AccessInfo.
      AccessInfo accessInfo = json.has("access_id")
          ? new AccessInfo(json.optString("access_id", null), json.optString("access_key", null))
          : null;
      UserInfo userInfo = new UserInfo(json.optString("user_id", null), accessInfo);
      // optString with a null fallback gives null for a missing key, not an empty string.
      userInfo.mCitizenId = json.optString("citizen_id", null);
      userInfo.mUserName = json.optString("user_name", null);
      return userInfo;
    } catch (JSONException e) {
      throw new IllegalArgumentException("not a UserInfo: " + string, e);
    }
  }
}
