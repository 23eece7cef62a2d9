/*
 * Shows the screen after a successful registration. The subtitle and tips come from the
 * register-success config in `MessageDataCache`, and a terms sentence gets a tappable phrase that
 * opens the agreement in `CommonWebViewAct`. Everything is wired once in `onCreate`, and the OK
 * button simply closes the screen.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.ui.BaseActivity;
import com.beldevel.R;
import com.beldevel.activity.CommonWebViewAct;
import com.beldevel.annotation.Secured;

@Secured(enabled = true)
public class RegisterVerifiedActivity extends BaseActivity {

    CheckBox termsCheckBox;
    TextView subtitleText, tipsText, termsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `pageId` and `pageName` are inherited fields, filled from string resources before the
        // layout is attached.
        pageId = getString(R.string.page_id_registerHBSuccess);
        pageName = getString(R.string.page_name_registerHBSuccess);

        setBackEnabled(true);
        setContentLayout(R.layout.activity_register_verified);
        ((Button) findViewById(R.id.ActInformationText_okBt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        subtitleText = findViewById(R.id.register_success_subtitle);
        tipsText = findViewById(R.id.tips_text);

        termsCheckBox = findViewById(R.id.huanbei_terms);
        termsTextView = findViewById(R.id.huanbei_terms_text_view);

        // the subtitle template holds "$" where the highlighted value goes
        if (!TextUtils.isEmpty(MessageDataCache.getInstance().getRegisterSuccessConfig().getSubtitle())) {
            String targetValue = MessageDataCache.getInstance().getRegisterSuccessConfig().getHighlight();
            // `String.replace` swaps every "$", so a template such as "Limit $ ready" with
            // highlight "5000" becomes "Limit 5000 ready".
            String subtitleStr = MessageDataCache.getInstance().getRegisterSuccessConfig().getSubtitle().replace("$", targetValue);
            SpannableStringBuilder builder = new SpannableStringBuilder(subtitleStr);
            // Only the first occurrence of the highlight is coloured. If the template's own text
            // already contains that value before the placeholder, that earlier match is the one
            // that turns blue.
            int start = builder.toString().indexOf(targetValue);
            // A negative index means the value was not found, so the text is shown without
            // colouring.
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_blue)), start, start +
                        targetValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subtitleText.setText(builder);
        }
        // The tips text is replaced only when the config value is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(MessageDataCache.getInstance().getRegisterSuccessConfig().getTips())) {
            tipsText.setText(MessageDataCache.getInstance().getRegisterSuccessConfig().getTips());
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.txt_terms_agree));
        // The link covers the first occurrence of the terms phrase inside the agreement sentence.
        // The phrase must appear there, or `start` is -1 and the span range is invalid.
        int start = builder.toString().indexOf(getString(R.string.txt_terms_text));
        int end = start + getString(R.string.txt_terms_text).length();
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling `super` skips the default link colouring, so the
                // phrase keeps the normal text colour and only gets an underline.
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterVerifiedActivity.this, CommonWebViewAct.class);
                intent.putExtra(CommonWebViewAct.TITLE, "云帆互联网金融服务协议");
                // The page shown is `Constants.termsUrl`, opened under a fixed title string.
                intent.putExtra(CommonWebViewAct.URL, Constants.termsUrl);
                startActivity(intent);
            }
        };
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without `LinkMovementMethod` the `TextView` would not pass taps to the `ClickableSpan`,
        // and the phrase would not react.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(builder);

    }
}
