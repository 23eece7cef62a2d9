/*
 * Holds the backend endpoint URLs for identity-verification sessions, user image uploads, audio
 * usage marks and status uploads in static fields that are shared across the whole process. Each
 * field starts from a default built when the class is initialized. Getters return whatever value
 * is stored at the time of the call. Setters replace a value only after checkNotNullOrEmpty
 * accepts it, so callers that want overrides must call the setters before anything reads the
 * getters.
 */
package com.zaltevio.face.utilities.backend;

import com.zaltevio.face.utilities.configs.BuildVariables;

public class ServiceURLs {
    /**
     * Each default appends a fixed path directly to ServiceAddress with no separator added, so
     * ServiceAddress must not end with a slash or the URL will contain a doubled slash; only the
     * matching setter changes the value after initialization.
     */
    private static String mUserImageUploadServiceURL = BuildVariables.ServiceAddress + "/face/v1/application/identity_verification/user/upload_database_image";
    private static String mUserImageUploadCheckServiceURL = BuildVariables.ServiceAddress + "/face/v1/application/identity_verification/user";
    private static String mStartPairVerifySessionURL = BuildVariables.ServiceAddress + "/face/v1/application/identity_verification/session_start";
    private static String mPairVerifySessionURL = BuildVariables.ServiceAddress + "/face/v1/application/identity_verification/face_verification";
    private static String mEndPairVerifySessionURL = BuildVariables.ServiceAddress + "/face/v1/application/identity_verification/session_finish";
    private static String mStatusUploadURL =  BuildVariables.ServiceAddress + "/face/v1/application/upload_user_status";

    private static String mAudioUploadServiceURL = BuildVariables.ServiceAddress + "/face/v1/service/user_usage_mark";

    /**
     * Shared guard for every setter: null raises NullPointerException and an empty string raises
     * IllegalArgumentException, each message beginning with the given label; a whitespace-only
     * string passes both checks.
     */
    private static void checkNotNullOrEmpty(String url, String name) {
        if (url == null) {
            throw new NullPointerException(name + " is null");
        }

        if (url.isEmpty()) {
            throw new IllegalArgumentException(name + " is empty");
        }
    }

    /**
     * Returns the stored value as is, so a caller sees a setter's value only if that setter ran
     * first.
     */
    public static String getEndPairVerifySessionURL() {
        return mEndPairVerifySessionURL;
    }

    public static String getPairVerifySesionURL() {
        return mPairVerifySessionURL;
    }

    public static String getStartPairVerifySessionURL() {
        return mStartPairVerifySessionURL;
    }

    /**
     * Counterpart of setUserStatusUploadURL despite the differing name; like the three session
     * getters it returns the field without any check.
     */
    public static String getStatusUploadURL () { return mStatusUploadURL; }

    /**
     * Throws NullPointerException with its own message if the field is null, otherwise returns the
     * field unchanged; the two image getters below follow the same pattern.
     */
    public static String getUserAudioUploadServiceURL() {
        if (mAudioUploadServiceURL == null) {
            throw new NullPointerException("Audio upload service URL not set");
        }

        return mAudioUploadServiceURL;
    }

    public static String getUserImageUploadCheckServiceURL() {
        if (mUserImageUploadCheckServiceURL== null) {
            throw new NullPointerException("user image upload check service url not set");
        }

        return mUserImageUploadCheckServiceURL;
    }

    public static String getUserImageUploadServiceUrl() {
        if (mUserImageUploadServiceURL == null) {
            throw new NullPointerException("user image upload service url not set");
        }

        return mUserImageUploadServiceURL;
    }

    public static void setEndPairVerifySessionURL(String endPairVerifySessionURL) {
        checkNotNullOrEmpty(endPairVerifySessionURL, "end pair verify session URL");

        mEndPairVerifySessionURL = endPairVerifySessionURL;
    }

    public static void setPairVerifySessionURL(String pairVerifySessionURL) {
        checkNotNullOrEmpty(pairVerifySessionURL, "pair verify session url");

        mPairVerifySessionURL = pairVerifySessionURL;
    }

    public static void setStartPairVerifySessionURL(String startPairVerifySessionURL) {
        checkNotNullOrEmpty(startPairVerifySessionURL, "start session url");

        mStartPairVerifySessionURL = startPairVerifySessionURL;
    }

    public static void setUserAudioUploadServiceURL(String audioUploadServiceURL) {
        checkNotNullOrEmpty(audioUploadServiceURL, "audioUploadServiceURL");

        mAudioUploadServiceURL = audioUploadServiceURL;
    }


    public static void setUserImageUploadCheckServiceURL(String userImageUploadCheckServiceURL) {
        checkNotNullOrEmpty(userImageUploadCheckServiceURL, "userImageUploadCheckServiceURL");

        mUserImageUploadCheckServiceURL = userImageUploadCheckServiceURL;
    }

    public static void setUserImageUploadServiceUrl(String userUploadImageServiceURL) {
        checkNotNullOrEmpty(userUploadImageServiceURL, "userUploadImageServiceURL");

        mUserImageUploadServiceURL = userUploadImageServiceURL;
    }

    /**
     * A rejected value leaves the previous URL in place, because the guard throws before the
     * assignment runs; every other setter behaves the same way.
     */
    public static void setUserStatusUploadURL(String statusUploadURL) {
        checkNotNullOrEmpty(statusUploadURL, "status upload url");

        mStatusUploadURL = statusUploadURL;
    }
}
