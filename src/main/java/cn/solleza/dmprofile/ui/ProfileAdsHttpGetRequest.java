package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP GET of {@link ProfileFragment}: proceeding runs {@link ProfileFragment#profileAdsHttpGet} with the state
 * {owner, url, params, callback, joinPoint}.
 */
public class ProfileAdsHttpGetRequest extends AroundClosure {

    public ProfileAdsHttpGetRequest(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The casts follow the state order {owner, url, params, callback, joinPoint}. Another
        // order fails with ClassCastException.
        return ProfileFragment.profileAdsHttpGet((ProfileFragment) state[0], (String) state[1], (Map) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
    }
}
