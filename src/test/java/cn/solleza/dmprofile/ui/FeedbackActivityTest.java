package cn.solleza.dmprofile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltefen.huanbei.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the categories and a category's form with a picked image. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static void clickText(View root, String text) {
        View v = AppTestSupport.findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The feedback bodies the stand-in server received, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> receivedFeedback() throws Exception {
        java.lang.reflect.Field f = Class.forName("stubserver.ProfileApi").getDeclaredField("feedbacks");
        f.setAccessible(true);
        return (List<String>) f.get(null);
    }

    /** A small picture in the app's cache, as a gallery would hand it over. */
    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback-shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void categoryFormSendsTheOptionTextAndPickedImage() throws Exception {
        AppTestSupport.server();
        FeedbackActivity categories = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        View list = categories.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(list, "产品建议") != null);
        clickText(list, "产品建议");
        Intent formIntent = AppTestSupport.nextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), formIntent.getComponent().getClassName());

        FeedbackDetailActivity form = Robolectric.buildActivity(FeedbackDetailActivity.class, formIntent).setup().get();
        View root = form.getWindow().getDecorView();
        assertEquals("请选择建议类型", ((TextView) form.findViewById(R.id.feedback_tip)).getText().toString());
        AppTestSupport.findText(root, "其他").performClick();
        ((EditText) form.findViewById(R.id.my_advice_txt)).setText("希望增加夜间模式");
        form.findViewById(R.id.select_image_button).performClick();
        Intent pick = AppTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        int before = receivedFeedback().size();

        form.findViewById(R.id.feedback_submit).performClick();

        AppTestSupport.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, receivedFeedback().size());
        JsonObject body = JsonParser.parseString(receivedFeedback().get(before)).getAsJsonObject();
        assertEquals("3", body.get("feedbackId").getAsString());
        JsonObject info = body.getAsJsonObject("additionalInfo");
        assertEquals("希望增加夜间模式", info.get("advice").getAsString());
        assertFalse(info.get("image1").getAsString().isEmpty());
        assertTrue(info.get("image2") == null || info.get("image2").isJsonNull());
    }
}
