package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP POST of {@link DynaDetailActivity}: proceeding runs {@link DynaDetailActivity#sendStringRequest_aroundBody3} with the state
 * {owner, url, content, callback, joinPoint}.
 */
public class DynaDetailCommentClosure extends AroundClosure {

    public DynaDetailCommentClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The indices must match how the call site packs the state. A different order fails the
        // casts with ClassCastException.
        return DynaDetailActivity.sendStringRequest_aroundBody3((DynaDetailActivity) state[0], (String) state[1], (String) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
    }
}
