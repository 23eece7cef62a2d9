package com.beldevel.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link ResetOperatorPwdCaptchaActivity}: proceeding runs
 * {@link ResetOperatorPwdCaptchaActivity#onCreateBody} with the state {activity, savedInstanceState, joinPoint}.
 */
public class ResetOperatorPwdCaptchaOnCreateClosure extends AroundClosure {

    public ResetOperatorPwdCaptchaOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The indexes and casts must match the order in which the woven onCreate packs the state
        // array.
        ResetOperatorPwdCaptchaActivity.onCreateBody((ResetOperatorPwdCaptchaActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        // onCreate returns nothing, so proceeding yields null.
        return null;
    }
}
