package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The message centre: its categories, each opening its messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void categoryRowOpensItsMessages() {
        AppTestSupport.server();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        View root = centre.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "还呗小助手") != null);

        View row = AppTestSupport.findText(root, "还呗小助手");
        // Climbs from the category title to the row that handles clicks.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent messages = AppTestSupport.nextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), messages.getComponent().getClassName());
        // The row opens the message list with its category in the link, here huanbei.
        assertEquals("dmlife://msgList?category=huanbei", messages.getDataString());
    }
}
