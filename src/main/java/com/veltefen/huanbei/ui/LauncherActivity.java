/*
 * Receives launch intents and forwards them to the Navigator, then finishes. A data URI is opened
 * directly. Otherwise any statisticData extra is tracked and the "url" extra is opened, with a
 * fixed app-shell route used if that open throws.
 */
package com.veltefen.huanbei.ui;

import android.net.Uri;
import android.os.Bundle;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.ProjectHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.huanbei.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 启动页，用于接收启动信息，进行跳转
 */

public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        // A deep-link URI takes priority over all extras.
        Uri data = getIntent().getData();
        if (data != null) {
            Navigator.getInstance().open(this, data.toString());
        } else {
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("statisticData"))) {
                ProjectHelper.track(this, ProjectHelper.launchType, getIntent().getStringExtra("statisticData"));
            }
            String fallback = getIntent().getStringExtra("url");
            // A missing or invalid "url" extra that makes open throw falls back to the app-shell
            // route.
            try {
                Navigator.getInstance().open(this, fallback);
            } catch (Exception e) {
                Navigator.getInstance().open(this, "dmlife://appShell");
            }
        }
        // Runs on every path, so this activity never stays on the stack.
        finish();
    }
}
