package cn.solleza.dmprofile.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link DynaDetailActivity}: proceeding runs {@link DynaDetailActivity#initOnCreate} with the state
 * {activity, savedInstanceState, joinPoint}.
 */
public class DynaDetailOnCreateClosure extends AroundClosure {

    public DynaDetailOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // initOnCreate returns nothing, so the closure returns null.
        DynaDetailActivity.initOnCreate((DynaDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
