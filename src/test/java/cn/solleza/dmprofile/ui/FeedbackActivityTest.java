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
import com.veltefen.huanbei.ui.MainActivity;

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
        // Climbs to the nearest ancestor with a click listener, the row holding the text.
        View v = AppTestSupport.findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The feedback bodies the stand-in server received, in order. */
    private static List<String> receivedFeedback() {
        return AppTestSupport.server().state.feedbacks;
    }

    /** A small picture in the app's cache, as a gallery would hand it over. */
    private static File picture(String name) throws Exception {
        // A real 40x30 bitmap compressed as PNG gives a file that decodes as an image; the quality
        // 100 is ignored for PNG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The me tab's form has no options: it is refused with fewer than five images, text or not, and
     * sent with five.
     */
    @Test
    public void meTabFormIsSentWithFiveImages() throws Exception {
        // The return value is dropped; this is called only so the server exists before the screen
        // loads.
        AppTestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/p"))).setup().get();
        // The me tab's advice button appears only after the shell loads, so it is waited for.
        AppTestSupport.waitFor(() -> main.findViewById(com.beldevel.R.id.ActMine_adviceBt) != null);
        main.findViewById(com.beldevel.R.id.ActMine_adviceBt).performClick();
        FeedbackDetailActivity form = Robolectric.buildActivity(FeedbackDetailActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.my_advice_txt)).setText("还款页面打不开");
        // Images are added one pick at a time, each handed back as a file URI.
        for (int i = 1; i <= 5; i++) {
            form.findViewById(R.id.select_image_button).performClick();
            shadowOf(form).receiveResult(AppTestSupport.nextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture("me-shot" + i))));
            if (i == 1) {
                // With one image and text, submitting is refused with the upload_image_title
                // toast.
                form.findViewById(R.id.feedback_submit).performClick();
                assertEquals(form.getString(R.string.upload_image_title), ShadowToast.getTextOfLatestToast());
                ((EditText) form.findViewById(R.id.my_advice_txt)).setText("");
                // With the text cleared as well, it is still refused and the form stays open.
                form.findViewById(R.id.feedback_submit).performClick();
                assertFalse(form.isFinishing());
            }
        }
        // After the fifth image the pick button becomes INVISIBLE, so five is as many as can be
        // added.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.select_image_button).getVisibility());
        form.findViewById(R.id.feedback_submit).performClick();

        AppTestSupport.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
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
        // A category form asks for a suggestion type, and "其他" is chosen before the text.
        assertEquals("请选择建议类型", ((TextView) form.findViewById(R.id.feedback_tip)).getText().toString());
        AppTestSupport.findText(root, "其他").performClick();
        ((EditText) form.findViewById(R.id.my_advice_txt)).setText("希望增加夜间模式");
        form.findViewById(R.id.select_image_button).performClick();
        Intent pick = AppTestSupport.nextStartedActivity();
        // This form picks with ACTION_PICK, while the profile's avatar uses ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("feedback-shot"))));
        // The count is taken before submitting so the new body is read at that index.
        int before = receivedFeedback().size();

        form.findViewById(R.id.feedback_submit).performClick();

        AppTestSupport.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, receivedFeedback().size());
        JsonObject body = JsonParser.parseString(receivedFeedback().get(before)).getAsJsonObject();
        // The "产品建议" category sends feedbackId "3".
        assertEquals("3", body.get("feedbackId").getAsString());
        JsonObject info = body.getAsJsonObject("additionalInfo");
        assertEquals("希望增加夜间模式", info.get("advice").getAsString());
        assertFalse(info.get("image1").getAsString().isEmpty());
        // One picked image fills image1 only; image2 is absent or JSON null.
        assertTrue(info.get("image2") == null || info.get("image2").isJsonNull());
    }
}
