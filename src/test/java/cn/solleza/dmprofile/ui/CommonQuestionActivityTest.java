package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ list and a FAQ set with its questions. */
@RunWith(RobolectricTestRunner.class)
public class CommonQuestionActivityTest {

    /** Clicks the row holding the text (the nearest view with a click listener). */
    private static void clickText(View root, String text) {
        View v = AppTestSupport.findText(root, text);
        // Climbs from the text view to the first ancestor with a click listener; if the text is
        // absent, findText gives null and this throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void huanbeiFaqListsItsQuestionsAndOpensAnAnswer() {
        // Two hot questions, then one more: the third question overall opens the answer page
        // ending in /huanbei/3.
        AppTestSupport.post("/_admin/faq", "{\"faqId\":\"huanbei\",\"title\":\"还呗常见问题\","
                + "\"hotQuestions\":[\"如何注册？\",\"忘记密码怎么办？\"],\"moreQuestions\":[\"如何绑定银行卡？\"]}");
        CommonQuestionActivity list = Robolectric.buildActivity(CommonQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonQuestionActivity.class)).setup().get();
        clickText(list.getWindow().getDecorView(), list.getString(R.string.huanbei_faq));
        Intent set = AppTestSupport.nextStartedActivity();
        assertEquals(CommonQuestionDetailActivity.class.getName(), set.getComponent().getClassName());

        CommonQuestionDetailActivity detail = Robolectric.buildActivity(CommonQuestionDetailActivity.class, set).setup().get();
        View root = detail.getWindow().getDecorView();
        // The questions load in the background, so the test waits for the last one before reading
        // the title.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "如何绑定银行卡？") != null);
        assertEquals("还呗常见问题", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());

        clickText(root, "如何绑定银行卡？");
        Intent answer = AppTestSupport.nextStartedActivity();
        // relativeUrl is URL-encoded: /h5/faq/huanbei/3 becomes %2Fh5%2Ffaq%2Fhuanbei%2F3.
        assertEquals("dmlife://wm?relativeUrl=%2Fh5%2Ffaq%2Fhuanbei%2F3", answer.getDataString());
        assertTrue(pageOf(answer).contains("<h1>faq/huanbei/3</h1>"));
    }

    /** The page the web screen opened by this intent loads, as the server answers it. */
    static String pageOf(Intent link) {
        // Only create() is run; that is enough for the web view to record the URL it loads.
        org.robolectric.android.controller.ActivityController<CjjWebActivity> web = Robolectric.buildActivity(CjjWebActivity.class, link).create();
        String url = shadowOf((WebView) web.get().findViewById(R.id.webView)).getLastLoadedUrl();
        web.destroy();
        // The server's base URL is cut off so get() receives a path.
        return AppTestSupport.get(url.substring(AppTestSupport.server().baseUrl().length()));
    }
}
