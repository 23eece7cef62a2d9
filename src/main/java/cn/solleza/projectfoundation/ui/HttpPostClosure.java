package cn.solleza.projectfoundation.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP POST of {@link CjjWebActivity} (share reward request): proceeding runs
 * {@link CjjWebActivity#postRequest} with the state {activity, url, content, callback, joinPoint}.
 */
public class HttpPostClosure extends AroundClosure {

    public HttpPostClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Five entries: the callback is at 3 and the join point at 4, and the casts must follow
        // that order. The call's result is not passed on.
        CjjWebActivity.postRequest((CjjWebActivity) state[0], (String) state[1], (String) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
        return null;
    }
}
