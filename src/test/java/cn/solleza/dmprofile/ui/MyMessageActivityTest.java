package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One category's messages: reply to a comment, delete a message, read a helper message. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private static MyMessageActivity open(String link) {
        return Robolectric.buildActivity(MyMessageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** The list row showing the text (the nearest view with a click listener). */
    private static View row(MyMessageActivity page, String text) {
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, text) != null);
        View v = AppTestSupport.findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the item with this text in the sheet that is showing. */
    private static void tapInSheet(String text) {
        AppTestSupport.dialogText(text).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> receivedReplies() throws Exception {
        java.lang.reflect.Field f = Class.forName("stubserver.ProfileApi").getDeclaredField("replies");
        f.setAccessible(true);
        return (List<Map<String, String>>) f.get(null);
    }

    @Test
    public void replyToACommentIsSent() throws Exception {
        State.User u = AppTestSupport.logIn("13700003001", "消息用户");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        row(page, "说得好 @小拿铁").performClick();
        tapInSheet(page.getString(R.string.reply));
        assertEquals(View.VISIBLE, page.findViewById(R.id.editFrame).getVisibility());
        int before = receivedReplies().size();

        EditText edit = page.findViewById(R.id.comment_edit);
        edit.setText("谢谢支持");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        AppTestSupport.waitFor(() -> page.getString(R.string.reply_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> reply = receivedReplies().get(before);
        assertEquals("谢谢支持", reply.get("comment"));
        assertEquals("501", reply.get("respondToCommentId"));
        assertEquals(u.uid, reply.get("uid"));
    }

    @Test
    public void longPressDeletesAMessage() {
        State.User u = AppTestSupport.logIn("13700003002", "消息用户");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        assertTrue(row(page, "欢迎使用拿铁财经").performLongClick());
        tapInSheet(page.getString(R.string.delete));

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.get("/message/user/" + u.uid + "/list?category=comment").contains("欢迎使用拿铁财经"));
    }

    @Test
    public void tappingAHelperMessageMarksItReadAndOpensItsLink() {
        State.User u = AppTestSupport.logIn("13700003003", "消息用户");
        MyMessageActivity page = open("dmlife://msgList?category=huanbei");
        row(page, "您的账单将于3天后到期").performClick();

        assertEquals("dmlife://appShell", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.waitFor(() -> page.getString(R.string.mark_viewed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.get("/message/user/" + u.uid + "/list?category=huanbei").contains("\"status\":\"viewed\""));
    }
}
