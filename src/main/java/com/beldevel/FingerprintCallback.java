package com.beldevel;

import android.util.Log;

import com.brivavia.android.entity.FingerprintException;

import commutils.LogUtils;

final class FingerprintCallback implements
                                com.brivavia.android.c.a
{
    @Override
    public void onSuccess(com.brivavia.android.d
                                  .a fingerprintResult)
    {
        LogUtils.infoWithTag("fingerPrint", fingerprintResult.b());
        com.brivavia.android.c.b.a().b();
    }

    @Override
    public void onFailed(FingerprintException e)
    {
        Log.e("FFF", "errorX -> " + e.getErrorMsg());
    }
}
