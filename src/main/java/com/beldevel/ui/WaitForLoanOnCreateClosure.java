package com.beldevel.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link WaitForLoanActivity}: proceeding runs
 * {@link WaitForLoanActivity#performOnCreate} with the state {activity, savedInstanceState, joinPoint}.
 */
public class WaitForLoanOnCreateClosure extends AroundClosure {

    public WaitForLoanOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The indexes and casts must match the order in which the woven onCreate packs the state
        // array.
        WaitForLoanActivity.performOnCreate((WaitForLoanActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        // onCreate returns nothing, so proceeding yields null.
        return null;
    }
}
