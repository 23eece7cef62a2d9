package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.ui.BaseActivity;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    // 用户协议
    private View.OnClickListener protocolClickListener = new UserProtocolClickListener(this);

    // 媒体合作
    private View.OnClickListener mediaClickListener = new MediaCooperationClickListener(this);

    // 团队介绍
    private View.OnClickListener teamInfoClickListener = new TeamInfoClickListener(this);

    // 法规信息
    private View.OnClickListener safeInfoClickListener = new SafeInfoClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        setContentViewWithTitle(R.layout.activity_about, R.layout.title_common, R.string.about_latte);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.about_latte);
        // The activity itself listens to the back button; it declares no onClick, so the handling
        // it inherits decides what a tap does.
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.app_version_text)).setText(getString(R.string.app_name) + DensityUtils.getPackageInfo(AboutActivity.this).versionName);
        // Each listener field is built with this activity when the instance is created, so all
        // four exist before initViews attaches them.
        findViewById(R.id.user_protocol_relative).setOnClickListener(protocolClickListener);
        findViewById(R.id.media_cooperation_relative).setOnClickListener(mediaClickListener);
        findViewById(R.id.team_info_relative).setOnClickListener(teamInfoClickListener);
        findViewById(R.id.safe_info_relative).setOnClickListener(safeInfoClickListener);
        ((TextView)findViewById(R.id.copyright_text)).setText(getString(R.string.company_copyright) + " " + Calendar.getInstance().get(Calendar.YEAR));
    }
}
