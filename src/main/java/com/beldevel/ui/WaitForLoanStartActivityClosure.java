package com.beldevel.ui;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven startActivity call of {@link WaitForLoanActivity}: proceeding runs
 * {@link WaitForLoanActivity#startActivityWrapper} with the state {activity, target, intent, joinPoint}.
 */
public class WaitForLoanStartActivityClosure extends AroundClosure {

    public WaitForLoanStartActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // state[0] is the calling activity and state[1] the call's target. The order must match
        // the packing at the woven call site.
        WaitForLoanActivity.startActivityWrapper((WaitForLoanActivity) state[0], (WaitForLoanActivity) state[1], (Intent) state[2], (JoinPoint) state[3]);
        // startActivity returns nothing, so proceeding yields null.
        return null;
    }
}
