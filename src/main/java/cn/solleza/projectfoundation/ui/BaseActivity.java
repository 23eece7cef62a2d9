package cn.solleza.projectfoundation.ui;

import android.support.v4.app.FragmentActivity;

import cn.solleza.projectfoundation.event.AccountChangedEvent;

/**
 * Base of the app's screens: the page id and name that analytics report, and the account-change
 * hook that subclasses subscribed on EventBus override.
 */
public class BaseActivity extends FragmentActivity {
    protected String pageId;
    protected String pageName;
    protected boolean initialized;

    public void onEvent(AccountChangedEvent event) {
    }
}
