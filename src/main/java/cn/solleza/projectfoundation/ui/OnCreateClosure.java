package cn.solleza.projectfoundation.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link CjjWebActivity}: proceeding runs {@link CjjWebActivity#onCreateImpl}
 * with the state {activity, savedInstanceState, joinPoint}.
 */
public class OnCreateClosure extends AroundClosure {

    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Three entries, with the join point at 2; the casts must follow that order. Run always
        // returns null.
        CjjWebActivity.onCreateImpl((CjjWebActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
