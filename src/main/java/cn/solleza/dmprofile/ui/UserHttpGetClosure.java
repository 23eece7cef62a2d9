package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP GET of {@link UserActivity}: proceeding runs {@link UserActivity#httpGetAroundBody} with the state
 * {owner, url, params, callback, joinPoint}.
 */
public class UserHttpGetClosure extends AroundClosure {

    public UserHttpGetClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        return UserActivity.httpGetAroundBody((UserActivity) state[0], (String) state[1], (Map) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
    }
}
