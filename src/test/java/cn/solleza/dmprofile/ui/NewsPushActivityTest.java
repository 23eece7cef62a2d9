package cn.solleza.dmprofile.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushed news (the info helper): read an item, delete an item. */
@RunWith(RobolectricTestRunner.class)
public class NewsPushActivityTest {

    /** A new user with three pieces of news pushed, the second one linking to /news/2. */
    private static State.User logIn(String mobile) {
        State.User u = AppTestSupport.logIn(mobile, "资讯用户");
        String[] titles = {"如何选择指数基金", "货币基金收益回升", "央行降准0.5个百分点"};
        for (int i = 0; i < titles.length; i++) {
            AppTestSupport.post("/_admin/news", "{\"uid\":\"" + u.uid + "\",\"title\":\"" + titles[i] + "\",\"summary\":\"资讯摘要\","
                    + "\"link\":\"dmlife://wm?relativeUrl=%2Fnews%2F" + (3 - i) + "\"}");
        }
        return u;
    }

    private static TextView findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The opened news list and the row showing the text. */
    private static View row(NewsPushActivity page, String text) {
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static NewsPushActivity open() {
        return Robolectric.buildActivity(NewsPushActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://newsPush"))).setup().get();
    }

    @Test
    public void tappingNewsMarksItReadAndOpensIt() {
        State.User u = logIn("13700004001");
        NewsPushActivity page = open();
        row(page, "货币基金收益回升").performClick();

        assertEquals("dmlife://wm?relativeUrl=%2Fnews%2F2", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.waitFor(() -> page.getString(R.string.mark_viewed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.get("/news/user/" + u.uid + "?pageNo=1").contains("\"status\":\"viewed\""));
    }

    @Test
    public void longPressDeletesNews() {
        State.User u = logIn("13700004002");
        NewsPushActivity page = open();
        assertTrue(row(page, "如何选择指数基金").performLongClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        search(sheet.getWindow().getDecorView(), page.getString(R.string.delete)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.get("/news/user/" + u.uid + "?pageNo=1").contains("如何选择指数基金"));
        assertEquals(2, page.newsListView.getRefreshableView().getAdapter().getCount());
    }
}
