package cn.solleza.projectfoundation.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.event.AccountChangedEvent;

import commutils.ToastUtils;

/**
 * Base of the app's screens: the page id and name that analytics report, the title bar over the
 * content with its back button, and the account-change hook that subclasses subscribed on
 * EventBus override.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public String pageId;
    public String pageName;
    protected boolean initialized;
    /**
     * False by default, so setContentLayout hides the back button unless setBackEnabled(true) ran
     * first.
     */
    private boolean backEnabled;
    /** closes the screen; screens that build their own title bar put it on title_back */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /** flags screens set for the title bar: shown at all, its text, its custom feature */
    protected boolean showTitle = true;
    protected boolean titleText = true;
    protected boolean featureEnabled = true;
    /** what analytics report for web pages: page type and source ("H5") */
    protected String pageType;
    protected String pageSource;
    /** whether the page may be closed by swiping back (set by web pages) */
    protected boolean supportSwipeback;

    /**
     * Public and named onEvent so EventBus can deliver the event to subclasses that register.
     */
    public void onEvent(AccountChangedEvent event) {
    }

    /**
     * Shows the layout under the given title layout: its {@code title_text} shows the title and
     * its {@code title_back} closes the screen.
     */
    protected void setContentViewWithTitle(int layoutResId, int titleLayoutResId, CharSequence title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title layout is attached directly, so it is the first child and sits above the
        // content.
        getLayoutInflater().inflate(titleLayoutResId, root);
        // Inflated against root for its layout params but not attached. Height 0 with weight 1
        // lets the content fill whatever the title leaves.
        root.addView(getLayoutInflater().inflate(layoutResId, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // setContentView must come before setTitle so that title_text can be found.
        setContentView(root);
        // title_text shows the title, or the one the screen set before (setTitle) when it is blank
        setTitle(TextUtils.isEmpty(title) ? ownTitle : title);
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
        // Needs title_base to contain title_back. Calling setBackEnabled later does not update the
        // button.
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

    /** Shows a short toast with the text. */
    public void showToast(String text) {
        ToastUtils.showShort(this, text);
    }

    /** This screen as the Context the loan screens (com.beldevel.ui) hand to toasts and intents. */
    protected Context context = this;

    /** the title the screen set with setTitle */
    private CharSequence ownTitle = "";

    /** setTitle on a screen with a custom title bar shows the title in its title_text. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ownTitle = title;
        // Before a content view with title_text is set, the title is only remembered in ownTitle,
        // and setContentViewWithTitle applies it later.
        TextView titleView = (TextView) findViewById(R.id.title_text);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** whether the screen wants the account to have a bound mobile; the gesture screens, usable before one is bound, switch it off */
    protected boolean checkBindMobile = true;
    private LoadingDialog progressBar;

    /** Shows a spinner over the screen until {@link #hiddenProgressBar()}. */
    public void showProgressBar() {
        // Created once and reused, so repeated calls show the same dialog.
        if (progressBar == null) {
            progressBar = new LoadingDialog(this, "", false);
        }
        progressBar.show();
    }

    public void hiddenProgressBar() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Tells the user why a request failed (the server's message, or that the network failed).
     * True when the server gave no answer, so the caller has nothing more to look at.
     */
    public boolean handleNetFailed(Exception e) {
        // An ErrorResponse whose code is not "-1" counts as a server answer, including a null
        // code. Code "-1" or an IOException returns true; code "400" returns false. The toast
        // shows in every case, empty when there is no message.
        boolean answered = e instanceof ErrorResponse
                && !"-1".equals(((ErrorResponse) e).code);
        String message = e == null ? null : e.getMessage();
        showToast(message == null ? "" : message);
        return !answered;
    }
}
