package cn.solleza.projectfoundation.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.event.AccountChangedEvent;

/**
 * Base of the app's screens: the page id and name that analytics report, the title bar over the
 * content with its back button, and the account-change hook that subclasses subscribed on
 * EventBus override.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public String pageId;
    public String pageName;
    protected boolean initialized;
    private boolean backEnabled;

    public void onEvent(AccountChangedEvent event) {
    }

    /**
     * Shows the layout under the given title layout: its {@code title_text} shows the title and
     * its {@code title_back} closes the screen.
     */
    protected void setContentViewWithTitle(int layoutResId, int titleLayoutResId, CharSequence title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(titleLayoutResId, root);
        root.addView(getLayoutInflater().inflate(layoutResId, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    protected void setContentViewWithTitle(int layoutResId, int titleLayoutResId, int titleResId) {
        setContentViewWithTitle(layoutResId, titleLayoutResId, getString(titleResId));
    }

    /** Shows the layout under the plain title bar, whose back button shows as setBackEnabled says. */
    protected void setContentLayout(int layoutResId) {
        setContentViewWithTitle(layoutResId, R.layout.title_base, "");
        findViewById(R.id.title_back).setVisibility(backEnabled ? View.VISIBLE : View.GONE);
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
