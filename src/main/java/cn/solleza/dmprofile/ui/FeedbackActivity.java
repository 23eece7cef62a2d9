/*
 * Screen that shows feedback content fetched from the server. onCreate builds the views, shows a
 * loading dialog and requests the content, and the response goes to a FeedbackContentCallback
 * holding this activity. ShareManager is registered in onCreate and unregistered in onDestroy with
 * the same arguments. The inherited pageId and pageName are filled in from string resources.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    LoadingDialog loadingDialog;
    private View errorView;
    private TextView errorText;
    LinearLayout feedbackContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        setContentViewWithTitle(R.layout.activity_feedback, R.layout.title_common, R.string.profile_feedback);
        // Views and the dialog must exist before loadContent fires, since the callback works
        // against this activity.
        initViews();
        loadContent();
        ShareManager.register(this, "");
        // pageId and pageName are inherited fields, set here only after the request has been sent.
        pageId = this.getString(R.string.page_id_feedback);
        pageName = this.getString(R.string.page_name_feedback);
    }

    private void loadContent() {
        // Only the common params are sent; this endpoint takes nothing request-specific.
        Map<String, String> params = new HashMap();
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FEEDBACK_CONTENT, params, new FeedbackContentCallback(this));
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        ((TextView) findViewById(R.id.title_text)). setText(R.string.profile_feedback);
        findViewById(R.id.title_back).setOnClickListener(this);
        errorView = findViewById(R.id.error_relative);
        errorText = (TextView) findViewById(R.id.error_text);
        feedbackContent = (LinearLayout) findViewById(R.id.feedbackContent);
    }

    /**
     * Created at construction and keeps a reference to this activity.
     */
    View.OnClickListener clickListener = new FeedbackClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate.
        ShareManager.unregister(this, "");
    }
}
