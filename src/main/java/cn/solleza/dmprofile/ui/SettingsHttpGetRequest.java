package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven HTTP GET of {@link SettingActivity}: proceeding runs {@link SettingActivity#httpGetCallback} with the state
 * {owner, url, params, callback, joinPoint}.
 */
public class SettingsHttpGetRequest extends AroundClosure {

    public SettingsHttpGetRequest(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        return SettingActivity.httpGetCallback((SettingActivity) state[0], (String) state[1], (Map) state[2], (CjjHttpCallback) state[3], (JoinPoint) state[4]);
    }
}
