/*
 * Lets callers point each backend service at a URL of their choice. setServiceURL maps one
 * ServiceType constant to the matching static setter on ServiceURLs, and this class keeps no state
 * of its own.
 */
package com.zaltevio.face.yitufaceverificationsdk;

import android.text.TextUtils;

import com.zaltevio.face.utilities.backend.ServiceURLs;

public class YituServiceConfigSDK {


    /**
     * Services whose URL can be set; each of the seven constants has exactly one case in
     * setServiceURL.
     */
    public enum ServiceType {
        YITU_START_PAIR_VERIFICATION,
        YITU_PAIR_VERIFICATION,
        YITU_END_PAIR_VERIFICATION,
        YITU_UPLOAD_DATABASE_IMAGE,
        YITU_CHECK_DATABASE_IMAGE,
        YITU_USER_MARK_UPLOAD_SERVICE,
        YITU_USER_STATUS_UPLOAD,
    }

    public static void setServiceURL(ServiceType serviceType, String serviceURL) {
        // TextUtils.isEmpty is true for both null and the empty string, so neither value ever
        // reaches ServiceURLs.
        if (TextUtils.isEmpty(serviceURL)) {
            throw new IllegalArgumentException("Argument serviceUrl is empty");
        }
        switch (serviceType) {
            case YITU_START_PAIR_VERIFICATION:
                ServiceURLs.setStartPairVerifySessionURL(serviceURL);
                break;
            case YITU_PAIR_VERIFICATION:
                ServiceURLs.setPairVerifySessionURL(serviceURL);
                break;
            case YITU_END_PAIR_VERIFICATION:
                ServiceURLs.setEndPairVerifySessionURL(serviceURL);
                break;
            case YITU_UPLOAD_DATABASE_IMAGE:
                ServiceURLs.setUserImageUploadServiceUrl(serviceURL);
                break;
            case YITU_CHECK_DATABASE_IMAGE:
                ServiceURLs.setUserImageUploadCheckServiceURL(serviceURL);
                break;
            // This constant routes to the audio upload setter, not to an image or status setter.
            case YITU_USER_MARK_UPLOAD_SERVICE:
                ServiceURLs.setUserAudioUploadServiceURL(serviceURL);
                break;
            case YITU_USER_STATUS_UPLOAD:
                ServiceURLs.setUserStatusUploadURL(serviceURL);
                break;
            // Every current constant has its own case, so this branch runs only for a constant
            // added later without one; a null serviceType fails earlier, with a
            // NullPointerException at the switch.
            default:
                throw new IllegalArgumentException("Argument serviceType not supported");
        }
    }

}
