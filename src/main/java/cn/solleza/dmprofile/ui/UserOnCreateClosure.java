package cn.solleza.dmprofile.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link UserActivity}: proceeding runs {@link UserActivity#onCreateAroundBody} with the state
 * {activity, savedInstanceState, joinPoint}.
 */
public class UserOnCreateClosure extends AroundClosure {

    public UserOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        UserActivity.onCreateAroundBody((UserActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
