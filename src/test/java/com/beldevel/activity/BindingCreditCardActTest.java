package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit-card step up to the confirmation (the bind request itself goes out with blank keys,
 * as the README lists): the card number typed in, its limit, the bank looked up by the card's BIN.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingCreditCardActTest {

    @Test
    public void typedCardIsLookedUpAndConfirmed() {
        // With this seed, tapping the right button starts two activities: the card step and the
        // ID-card step.
        LoanTab.open("13966006042", "\"status\":\"CREATED\",\"infoStep\":\"IDENTIFICATION_NO\",\"readContract\":\"true\"")
                .findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        // The two intents are taken in the order nextStartedActivity returns them; the card step
        // comes first.
        Intent bind = AppTestSupport.nextStartedActivity(); // on top of the ID-card step
        assertEquals(BindingCreditCardAct.class.getName(), bind.getComponent().getClassName());
        assertEquals(IdCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        BindingCreditCardAct act = Robolectric.buildActivity(BindingCreditCardAct.class, bind).setup().get();
        EditText card = act.findViewById(R.id.card_binding);
        card.setText("6225751234567890");
        ((EditText) act.findViewById(R.id.limit_binding)).setText("20000");
        AppTestSupport.findText(act.getWindow().getDecorView(), "下一步").performClick();
        TextView bank = act.findViewById(R.id.bank_binding);
        // The bank name comes from a lookup by the card number after 下一步, so the test waits for
        // it.
        AppTestSupport.waitFor(() -> "招商银行".equals(bank.getText().toString()));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // The confirmation repeats the typed card number and limit.
        assertTrue(message, message.contains("信用卡号：6225751234567890") && message.contains("信用卡额度：20000"));
    }
}
