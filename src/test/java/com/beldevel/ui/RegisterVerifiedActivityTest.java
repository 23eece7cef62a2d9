package com.beldevel.ui;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.CommonWebViewAct;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The credit-application page: its terms link opens the agreement in the common web view. */
@RunWith(RobolectricTestRunner.class)
public class RegisterVerifiedActivityTest {

    @Test
    public void termsLinkOpensTheAgreementPage() {
        // This starts the stub server, so the pages have a base URL.
        AppTestSupport.server();
        RegisterVerifiedActivity page = Robolectric.buildActivity(RegisterVerifiedActivity.class).setup().get();
        TextView terms = page.findViewById(R.id.huanbei_terms_text_view);
        Spanned text = (Spanned) terms.getText();
        // The first clickable span must cover exactly the terms string.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(page.getString(R.string.txt_terms_text),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly with the text view.
        links[0].onClick(terms);

        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebViewAct.class.getName(), web.getComponent().getClassName());
        CommonWebViewAct agreement = Robolectric.buildActivity(CommonWebViewAct.class, web).setup().get();
        WebView view = agreement.findViewById(R.id.common_webview);
        // The web view loads exactly the URL it was handed, and that URL ends in the terms page.
        assertEquals(web.getStringExtra(CommonWebViewAct.URL), shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/pages/terms.html"));

        // OK closes the page.
        page.findViewById(R.id.ActInformationText_okBt).performClick();
        assertTrue(page.isFinishing());
    }
}
