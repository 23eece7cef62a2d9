package com.beldevel.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beldevel.data.ParamCacheManager;

/**
 * The "other ways" link of {@link ResetOperatorPwdCaptchaActivity}: opens the reset screen that is
 * not verified by bank card in its place.
 */
class OtherWaysClickSpan extends ClickableSpan {
    final ResetOperatorPwdCaptchaActivity activity;

    OtherWaysClickSpan(ResetOperatorPwdCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ResetOperatorPwdActivity.class);
        intent.putExtra(Constants.BundleExtra.RESET_OPERATOR_BANK_VERIFIED, false);
        // The extra holds what ParamCacheManager.save returns for the bean, not the bean itself.
        intent.putExtra("resetPwdBean", ParamCacheManager.getInstance().save(activity.resetPwdBean));
        activity.startActivity(intent);
        // Finished so that Back from the reset screen does not come back here.
        activity.finish();
    }
}
