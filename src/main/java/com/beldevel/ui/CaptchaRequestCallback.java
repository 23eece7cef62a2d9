package com.beldevel.ui;

import org.apache.commons.lang3.StringUtils;

import commutils.ToastUtils;

/**
 * Receives the answer of {@link ResetOperatorPwdCaptchaActivity}'s request: shows the server's text;
 * after a code check (not a resend) that the server accepted, the screen is done.
 */
class CaptchaRequestCallback extends FullScreenProgressableResponseHandler<ResetPwdV2> {
    final boolean forCaptchaVerify;

    CaptchaRequestCallback(ResetOperatorPwdCaptchaActivity activity, boolean forCaptchaVerify) {
        super(activity);
        this.forCaptchaVerify = forCaptchaVerify;
    }

    @Override
    public void onSuccess(ResetPwdV2 info) {
        // A missing or empty text shows no toast.
        if (info != null && !StringUtils.isEmpty(info.getResultInfo())) {
            ToastUtils.showLong(activity, info.getResultInfo());
        }
        // A resend keeps the screen open for the new code. A failed check goes to the base class's
        // onError, and the screen stays open then too.
        if (forCaptchaVerify) {
            activity.finish();
        }
    }
}
