package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.NoScrollViewPager;

import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Dispatcher;
import com.veltefen.huanbei.AppTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Topic detail (dmlife://dynaDetail): the topic, commenting, praising, deleting one's own comment. */
@RunWith(RobolectricTestRunner.class)
public class DynaDetailActivityTest {

    /** Waits until the app has no request in flight and its answers are delivered. */
    private static void settle() {
        // Requests run on OkHttp's dispatcher threads; when none is running or queued, their
        // delivered answers still wait on the main looper, so it is idled after.
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
        AppTestSupport.waitFor(() -> d.getRunningCallCount() == 0 && d.getQueuedCallCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** A topic of 拿铁小编 (made once) with that text, put in through the admin calls; its id. */
    private static String topic(String content) {
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"13700006900\",\"password\":\"abc123\",\"nickName\":\"拿铁小编\"}");
        String uid = AppTestSupport.server().state.userByMobile("13700006900").uid;
        content = content.replace("@拿铁小编", "@拿铁小编`dmlife://user?uid=" + uid + "`");
        // The id is cut out of the reply with a regex: from {"topicId":42,...} it returns "42"; it
        // needs the id as unquoted digits.
        return AppTestSupport.post("/_admin/topic", "{\"uid\":\"" + uid + "\",\"content\":\"" + content + "\"}").replaceAll(".*\"topicId\":(\\d+).*", "$1");
    }

    /** Opens topic tid as the link does and waits until its text shows and the tabs have loaded. */
    private static DynaDetailActivity openTopic(String tid, String text) {
        DynaDetailActivity page = Robolectric.buildActivity(DynaDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://dynaDetail?tid=" + tid))).setup().get();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(page.getWindow().getDecorView(), text) != null);
        // Settling after the text shows lets the comment and praise tabs finish their own loads
        // too.
        settle();
        return page;
    }

    private static void showTab(DynaDetailActivity page, int tab) {
        ((NoScrollViewPager) page.findViewById(R.id.dyna_detail_info_content_pager)).setCurrentItem(tab);
        // Idling lets the pager's page change take effect before views are searched.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void commentingAddsTheCommentToTheCommentTabAndTheServer() {
        String tid = topic("今天的基金行情：货币基金收益小幅回升 @拿铁小编");
        AppTestSupport.logIn("13700006001", "评论者");
        DynaDetailActivity page = openTopic(tid, "今天的基金行情：货币基金收益小幅回升 @拿铁小编");
        View root = page.getWindow().getDecorView();
        assertNotNull(AppTestSupport.findText(root, "拿铁小编"));

        ((EditText) page.findViewById(R.id.dyna_detail_comment_edit)).setText("收益确实回升了");
        View send = page.findViewById(R.id.dyna_detail_send_text);
        assertTrue(send.isEnabled());
        send.performClick();

        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "收益确实回升了") != null);
        // Sending clears the edit box.
        assertEquals("", ((EditText) page.findViewById(R.id.dyna_detail_comment_edit)).getText().toString());
        assertTrue(AppTestSupport.get("/topic/comments?topicId=" + tid).contains("\"content\":\"收益确实回升了\""));
    }

    @Test
    public void praisingAddsTheUserToThePraiseTab() {
        String tid = topic("定投三年的心得分享");
        AppTestSupport.logIn("13700006002", "点赞者");
        DynaDetailActivity page = openTopic(tid, "定投三年的心得分享");
        View root = page.getWindow().getDecorView();
        // Tab 0 is the praise list; the user must be absent from it before praising.
        showTab(page, 0);
        assertNull(AppTestSupport.findText(root, "点赞者"));

        page.findViewById(R.id.dyna_detail_image_relative).performClick();

        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "点赞者") != null);
        assertTrue(AppTestSupport.get("/topic/praises?topicId=" + tid).contains("\"nickName\":\"点赞者\""));
    }

    @Test
    public void deletingOnesOwnComment() {
        String tid = topic("央行降准对理财的影响");
        State.User me = AppTestSupport.logIn("13700006003", "删评论");
        // The comment is posted straight to the server with the user's token before the page
        // opens, so it is in the first load.
        AppTestSupport.post("/topic/comment", "{\"uid\":\"" + me.uid + "\",\"userToken\":\"" + me.token
                + "\",\"topicId\":\"" + tid + "\",\"comment\":\"说错了要删掉\"}");
        DynaDetailActivity page = openTopic(tid, "央行降准对理财的影响");
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "说错了要删掉") != null);

        View row = AppTestSupport.findText(root, "说错了要删掉");
        android.widget.ListView list = (android.widget.ListView) page.commentFragment.listView.getRefreshableView();
        // performItemClick wants the list's direct child, so the text view is climbed up to it.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        AppTestSupport.dialogText(page.getString(R.string.delete)).performClick();

        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "说错了要删掉") == null);
        assertFalse(AppTestSupport.get("/topic/comments?topicId=" + tid).contains("说错了要删掉"));
    }

    /** Drags a list upwards past its end, as a finger asking for more does. */
    private static void pullUp(View list) {
        // All events share one timestamp; the finger moves from y 300 to 100, dragging the list
        // upward past its end.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void leavingWhileTheListsLoadMoreIsQuiet() {
        String tid = topic("周末聊聊债券基金");
        ActivityController<DynaDetailActivity> controller = Robolectric.buildActivity(DynaDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://dynaDetail?tid=" + tid))).setup();
        DynaDetailActivity page = controller.get();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(page.getWindow().getDecorView(), "周末聊聊债券基金") != null);
        settle();

        // Both lists' load-more requests are left in flight while the screen is backed out of and
        // destroyed.
        pullUp(page.commentFragment.listView);
        pullUp(page.praiseFragment.listView);
        page.onBackPressed();
        controller.pause().stop().destroy();

        // Both pages' answers come after the screen is gone.
        AppTestSupport.waitForAnswers();
        // The only check is that the screen is gone; the test passes as long as delivering the
        // late answers throws nothing.
        assertTrue(page.isDestroyed());
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInWhenPraising() {
        // Clearing the session leaves no user logged in.
        UserSession.getInstance().clear();
        DynaDetailActivity page = openTopic(topic("定投三年的心得分享"), "定投三年的心得分享");

        page.findViewById(R.id.dyna_detail_image_relative).performClick();

        // The praise click goes to the login link with isGoBack=true rather than sending a praise.
        assertEquals("dmlife://login?isGoBack=true", AppTestSupport.nextStartedActivity().getDataString());
    }
}
