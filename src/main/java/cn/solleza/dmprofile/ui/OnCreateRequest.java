package cn.solleza.dmprofile.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven onCreate of {@link SettingActivity}: proceeding runs {@link SettingActivity#performOnCreate} with the state
 * {activity, savedInstanceState, joinPoint}.
 */
public class OnCreateRequest extends AroundClosure {

    public OnCreateRequest(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // performOnCreate returns nothing, so the closure returns null.
        SettingActivity.performOnCreate((SettingActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
