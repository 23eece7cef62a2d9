/*
 * Result handler for FingerprintSdk.start in MobileApplication.uploadFinger. On success it logs
 * the fingerprint and stops the SDK, so collection ends after the first result; failures are only
 * logged.
 */
package com.beldevel;

import android.util.Log;

import com.brivavia.android.entity.FingerprintException;

import commutils.LogUtils;

final class FingerprintCallback implements
                                com.brivavia.android.api.FingerprintCallback
{
    @Override
    public void onSuccess(com.brivavia.android.core.FingerprintResult fingerprintResult)
    {
        LogUtils.infoWithTag("fingerPrint", fingerprintResult.getFingerPrint());
        com.brivavia.android.api.FingerprintSdk.getInstance().stop();
    }

    @Override
    public void onFailed(FingerprintException e)
    {
        Log.e("FFF", "errorX -> " + e.getErrorMsg());
    }
}
