package com.veltefen.huanbei.receiver;

import android.content.Context;
import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven startActivity call of a clicked push: proceeding runs
 * {@link MiPushMessageReceiver#startActivityBody} with the state {receiver, context, intent, joinPoint}.
 */
public class StartActivityClosure extends AroundClosure {

    public StartActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The state order must match the array built by the weaving call (receiver, context,
        // intent, join point), or the casts throw ClassCastException.
        MiPushMessageReceiver.startActivityBody((MiPushMessageReceiver) state[0], (Context) state[1], (Intent) state[2], (JoinPoint) state[3]);
        // null because startActivity returns void.
        return null;
    }
}
