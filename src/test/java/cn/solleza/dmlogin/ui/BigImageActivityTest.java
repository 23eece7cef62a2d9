package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;

import cn.solleza.dmlogin.R;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The big image: shows the image of the link's imagePath; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    @Test
    public void aTapClosesTheImage() {
        // The image address is encoded so its colon and slashes stay inside the single imagePath
        // value.
        String image = AppTestSupport.server().baseUrl() + "/static/avatar/1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class)
                .setData(Uri.parse("dmlife://bigImage?imagePath=" + Uri.encode(image)));
        BigImageActivity screen = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        // No wait before the assert: the tap finishes the screen at once, whether or not the image
        // has loaded.
        screen.findViewById(R.id.big_avatar).performClick();
        assertTrue(screen.isFinishing());
    }
}
