/*
 * Receives the outcome of a fingerprint load or request: the shared result on success, or an
 * exception describing the failure.
 */
package com.brivavia.android.api;

import com.brivavia.android.core.FingerprintResult;
import com.brivavia.android.entity.FingerprintException;

public interface FingerprintCallback {

    void onSuccess(FingerprintResult result);

    void onFailed(FingerprintException e);

}
