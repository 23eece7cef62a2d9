package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP POST of {@link UserActivity}: proceeding runs {@link UserActivity#httpPostAroundBody} with the state
 * {owner, url, content, callback, joinPoint}.
 */
public class UserHttpPostClosure extends AroundClosure {

    public UserHttpPostClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        return UserActivity.httpPostAroundBody((UserActivity) state[0], (String) state[1], (String) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
    }
}
