package com.beldevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.BootActivity;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discount calculator: the boot loads the rates (/loan/config), the loan tab's "看看多省"
 * opens the calculator with them.
 */
@RunWith(RobolectricTestRunner.class)
public class DisCountActTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresFollowTheServerRatesAmountAndTerm() {
        AppTestSupport.server();
        Robolectric.buildActivity(BootActivity.class).setup();
        // The boot puts the server rates into the static resp4Configs; the calculator reads them
        // from there.
        AppTestSupport.waitFor(() -> com.beldevel.MobileApplication.resp4Configs != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell"))).setup().get();
        TextView left = main.findViewById(R.id.huanbei_fragment_info_button_left);
        // The left button reads "看看多省" only after the loan tab has loaded.
        AppTestSupport.waitFor(() -> "看看多省".equals(left.getText().toString()));
        // forget the screens the boot started
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        left.performClick();
        Intent open = AppTestSupport.nextStartedActivity();
        assertEquals(DisCountAct.class.getName(), open.getComponent().getClassName());

        // rates of the stand-in server: feeRate3 0.03, feeRate6 0.055, feeRate12 0.1, discount 0.9
        DisCountAct calc = Robolectric.buildActivity(DisCountAct.class, open).setup().get();
        // The calculator opens with 10000 as its amount.
        assertEquals("10000", text(calc, R.id.ActDisCount_amount));
        // Runs the main looper so the views get laid out and have a height.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calc.findViewById(R.id.ActDisCount_amount).getHeight() > 0
                && calc.findViewById(R.id.ActDisCount_closeBt).getHeight() > 0 && calc.findViewById(R.id.ActDisCount_seekBar).getHeight() > 0);
        // Each period is amount / periods + amount * fee rate, e.g. 10000 / 3 + 10000 * 0.03 =
        // 3633.33.
        assertEquals("3633.33", text(calc, R.id.ActBrrowMoney_num3));
        assertEquals("2216.67", text(calc, R.id.ActBrrowMoney_num6));
        assertEquals("1833.33", text(calc, R.id.ActBrrowMoney_num12));

        ((TextView) calc.findViewById(R.id.ActDisCount_amount)).setText("20000");
        // 20000 / 6 + 20000 * 0.055 = 4433.33; the saving also follows the new amount.
        assertEquals("4433.33", text(calc, R.id.ActBrrowMoney_num6));
        assertEquals("105.00", text(calc, R.id.ActDisCount_disCountValue));
        ((View) AppTestSupport.findText(calc.getWindow().getDecorView(), "12期").getParent()).performClick();
        // Picking 12 periods changes the saving shown.
        assertEquals("195.00", text(calc, R.id.ActDisCount_disCountValue));
        assertEquals(calc.findViewById(R.id.ActBrrowMoney_Periods12), calc.findViewById(R.id.ActBrrowMoney_num12).getParent());
    }
}
