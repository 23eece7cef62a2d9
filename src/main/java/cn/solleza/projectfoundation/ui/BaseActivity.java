package cn.solleza.projectfoundation.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.event.AccountChangedEvent;

/**
 * Base of the app's screens: the page id and name that analytics report, the title bar with its
 * back button, and the account-change hook that subclasses subscribed on EventBus override.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public String pageId;
    public String pageName;
    protected boolean initialized;
    private boolean backEnabled;

    public void onEvent(AccountChangedEvent event) {
    }

    /** Shows the layout under the title bar, whose back button closes the screen. */
    protected void setContentLayout(int layoutResId) {
        setContentView(R.layout.base_title_layout);
        getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content));
        View back = findViewById(R.id.title_back);
        back.setVisibility(backEnabled ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
    }

    protected void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
