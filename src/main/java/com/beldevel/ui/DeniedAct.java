/*
 * Shows a rejection screen whose title, description and advertisements come from the cached denied
 * configuration in MessageDataCache. onCreate sets the layout and calls bindViews, which fills the
 * text, highlights part of the description and lays out the ads according to how many there are:
 * one ad gets a large banner, two or more are placed as tiles in two rows of up to three. Both
 * buttons open the feedback screen, and ads with a link of type 0 open in CommonWebViewAct.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.cache.MessageDataCache;
import cn.solleza.projectfoundation.model.ad.AdInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Secured(enabled = true)
public class DeniedAct extends BaseActivity2 {

    private Button actionButton;
    private Button okButton;
    private ImageView propagandaImage;
    private ImageView imageView;
    private TextView adText;
    private View propagandaView;
    private TextView titleText;
    private TextView descText;
    private LinearLayout adContainer;
    private LinearLayout adContainer2;

    /**
     * Both branches call openFeedback, so either button, tagged or not, leads to the same feedback
     * screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                openFeedback();
            } else {

                openFeedback();
            }
        }
    };

    private void bindViews() {
        actionButton = (Button) findViewById(R.id.ActDenied_bt);
        okButton = (Button) findViewById(R.id.ActDenied_ok_bt);
        propagandaImage = (ImageView) findViewById(R.id.ActDenied_propaganda);
        imageView = (ImageView) findViewById(R.id.ActDenied_img);
        adText = (TextView) findViewById(R.id.adText);
        propagandaView = findViewById(R.id.propaganda_temp);

        titleText = (TextView) findViewById(R.id.ActDenied_txt);
        descText = (TextView) findViewById(R.id.ActDenied_desp);

        actionButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer2 = (LinearLayout) findViewById(R.id.adContainer2);

        // Each text is replaced only when the config has a non-empty value, leaving the layout's
        // own text otherwise.
        if (!TextUtils.isEmpty(MessageDataCache.getInstance().getDeniedConfig().getTitle())) {
            titleText.setText(MessageDataCache.getInstance().getDeniedConfig().getTitle());
        }
        if (!TextUtils.isEmpty(MessageDataCache.getInstance().getDeniedConfig().getDescription())) {
            String highlight = MessageDataCache.getInstance().getDeniedConfig().getHighlightText();
            // Every $ in the description becomes the highlight text, then the first place that
            // text occurs is coloured blue. Example: description 'Pay $ today' with highlight '50'
            // gives 'Pay 50 today' and a span over indexes 4 to 6.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    MessageDataCache.getInstance().getDeniedConfig().getDescription().replace("$", highlight));
            int start = builder.toString().indexOf(highlight);
            // When the text is not found, indexOf gives -1 and the description is shown without
            // colour.
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_blue)), start,
                        start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descText.setText(builder);
        }

        List<AdInfo> ads = MessageDataCache.getInstance().getDeniedConfig().getAds();

        if (ads != null) {
            // Visibility by ad count: with one ad only the banner and its companion view show;
            // with none, or with two or more, the two tile rows and the ad text show, and
            // imageView shows for zero or one ad.
            propagandaImage.setVisibility(ads.size() == 1 ? View.VISIBLE : View.GONE);
            imageView.setVisibility((ads.size() == 1 || ads.size() == 0) ? View.VISIBLE : View.GONE);

            propagandaView.setVisibility(ads.size() == 1 ? View.VISIBLE : View.GONE);
            adContainer.setVisibility(ads.size() == 1 ? View.GONE : View.VISIBLE);
            adContainer2.setVisibility(ads.size() == 1 ? View.GONE : View.VISIBLE);
            adText.setVisibility(ads.size() == 1 ? View.GONE : View.VISIBLE);

            switch (ads.size()) {
            case 0:
                break;
            case 1:
                // A missing image URL leaves the banner with whatever the layout gives it, but it
                // still gets a click listener.
                if (StringUtils.isNotEmpty(ads.get(0).getImageUrl())) {
                    Glide.with(this).load(ads.get(0).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.ic_propaganda_placeholder).dontAnimate().into(propagandaImage);
                }
                propagandaImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ads without a link do nothing when tapped; only link type 0 opens a web
                        // page, and other types start nothing.
                        if(TextUtils.isEmpty(ads.get(0).getLinkUrl())){
                            return;
                        }
                        Intent i = new Intent();
                        if (ads.get(0).getLinkType() == 0) {
                            i.putExtra("URL", ads.get(0).getLinkUrl());
                            i.putExtra("TITLE", getString(R.string.loan_detail_advertising));
                            i.setClass(context, CommonWebViewAct.class);
                            startActivity(i);
                        } else {

                        }

                    }
                });
                break;
            default:
                adContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                adContainer.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));
                adContainer2.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                adContainer2.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));

                adText.setText(MessageDataCache.getInstance().getDeniedConfig().getAdText());

                // n counts ads seen; the seventh ad ends the loop, so at most six tiles are added,
                // the first three to adContainer and the rest to adContainer2.
                int n = 0;
                for (final AdInfo ad : ads) {
                    n++;
                    if (n > 6)
                        break;
                    View view =
                        LayoutInflater.from(this).inflate(R.layout.layout_ad_midium, n <= 3 ? adContainer : adContainer2, false);
                    if (StringUtils.isNotEmpty(ad.getImageUrl()))
                        ((CjjImageView)view.findViewById(R.id.image)).setImageUrl(ad.getImageUrl());
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if(TextUtils.isEmpty(ad.getLinkUrl())){
                                return;
                            }
                            Intent i = new Intent();
                            if (ad.getLinkType() == 0) {
                                i.putExtra("URL", ad.getLinkUrl());
                                i.putExtra("TITLE", getString(R.string.loan_detail_advertising));
                                i.setClass(context, CommonWebViewAct.class);
                                startActivity(i);
                            } else {

                            }
                        }
                    });
                    if (n <= 3) {
                        adContainer.addView(view);
                    } else {
                        adContainer2.addView(view);
                    }
                }
                // Pads the second row to three slots with invisible tiles so it holds as many
                // slots as the first row; for example, five ads give n = 5 and one spacer. With
                // six ads nothing is padded, and with more than six n ends at 7 and the check is
                // skipped.
                if (n < 6 && n > 3) {
                    for (int i = 0; i < 6 - n; i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_ad_midium, adContainer2, false);
                        view.setVisibility(View.INVISIBLE);
                        adContainer2.addView(view);
                    }
                }
                break;
            }

        } else {
            // With no ad list at all, the tile rows and ad text are hidden while the banner views
            // keep their layout visibility.
            adContainer.setVisibility(View.GONE);
            adContainer2.setVisibility(View.GONE);
            adText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getString(R.string.page_id_applyHBFailure);
        pageName = getString(R.string.page_name_applyHBFailure);
        this.setTitle("审核");
        this.setContentLayout(R.layout.act_denied);

        TCAgent.setReportUncaughtExceptions(true);
        bindViews();

    }

    final void openFeedback() {
        Intent intent = new Intent();
        // The feedback hint is the action button's text wrapped in # marks, so a button reading
        // Retry gives #Retry#, whichever button was pressed.
        intent.putExtra("hintText", "#" + (actionButton.getText()) + "#");
        intent.setClass(context, FeedBackAct.class);

        startActivity(intent);
    }
}
