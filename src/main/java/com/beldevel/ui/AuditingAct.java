/*
 * Shows the screen for an application under review, with an OK button, a feedback button and an
 * optional promotional image configured through MessageDataCache. OK and back both open the app
 * shell with clear-top. The feedback button opens FeedBackAct. A tap on the image opens its link
 * and logs an analytics event.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.beldevel.R;
import com.beldevel.annotation.Secured;

import java.util.HashMap;
import java.util.Map;

@Secured(value = true)
public class AuditingAct extends BaseActivity2 {

    private Button okButton;
    private Button tellUsButton;
    private ImageView propagandaImage;
    private View propagandaTemp;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The app shell is opened with clear-top, so leaving this screen lands on the shell.
        Navigator.getInstance().open(AuditingAct.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ActAuditing_okBt:
                Navigator.getInstance().open(AuditingAct.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                break;
            case R.id.ActAuditing_tellUsBt:
                openFeedback();
                break;
            case R.id.ActAuditing_propaganda:
                // An empty link makes the tap do nothing, with neither navigation nor an analytics
                // event. Otherwise both happen.
                if (TextUtils.isEmpty(MessageDataCache.getInstance().getConfig().getPropaganda().getLinkUrl())) {
                    return;
                }
                Navigator.getInstance().open(this, MessageDataCache.getInstance().getConfig().getPropaganda().getLinkUrl());
                Map<String, String> keyValues = new HashMap<String, String>();
                keyValues.put("campaign", "");
                AnalyticsAgent.onEvent(this, "", keyValues);

        }

    }

    private void openFeedback() {
        Intent intent = new Intent();
        // The hint wraps the right button's text in hash marks, e.g. the text Share gives #Share#.
        intent.putExtra("hintText", "#" + rightButton.getText() + "#");
        intent.setClass(context, FeedBackAct.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getString(R.string.page_id_applyingHB);
        pageName = getString(R.string.page_name_applyingHB);
        setTitleText("");
        setContentLayout(R.layout.act_auditing);
        com.tendcloud.appcpa.a.b();
        okButton = (Button) findViewById(R.id.ActAuditing_okBt);
        tellUsButton = (Button) findViewById(R.id.ActAuditing_tellUsBt);
        propagandaImage = (ImageView) findViewById(R.id.ActAuditing_propaganda);
        propagandaTemp = findViewById(R.id.propaganda_temp);
        okButton.setOnClickListener(this);
        tellUsButton.setOnClickListener(this);
        propagandaImage.setOnClickListener(this);
        // When the config enables it, both the image and propaganda_temp become visible, and Glide
        // loads the image URL with the source data cached on disk and a placeholder shown while
        // loading. Otherwise both views are GONE, so they take no space in the layout.
        if (MessageDataCache.getInstance().getConfig().getPropaganda().isEnabled()) {
            propagandaImage.setVisibility(View.VISIBLE);
            propagandaTemp.setVisibility(View.VISIBLE);
            Glide.with(this).load(MessageDataCache.getInstance().getConfig().getPropaganda().getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_propaganda_placeholder).d().into(propagandaImage);
        } else {
            propagandaImage.setVisibility(View.GONE);
            propagandaTemp.setVisibility(View.GONE);
        }
        // The right title-bar button uses the share icon with ShareClickListener, and openFeedback
        // reads this button's text.
        setRightButton(R.drawable.ic_share, new ShareClickListener(this));
    }
}
