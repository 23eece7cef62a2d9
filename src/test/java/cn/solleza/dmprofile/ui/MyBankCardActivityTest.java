package cn.solleza.dmprofile.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My bank cards: the loan account's cards, and unbinding a debit card. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest {

    private static State.User logIn(String mobile) {
        return AppTestSupport.logIn(mobile, "银行卡用户");
    }

    /** Seeds the loan account with a debit card, as binding one in the loan module leaves it. */
    private static void addDebitCard(State.LoanAccount account, String cardId, String cardNo, String bank, boolean autoRepay)
            throws Exception {
        Constructor<State.Card> make = State.Card.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, boolean.class);
        make.setAccessible(true);
        State.Card card = make.newInstance(cardId, cardNo, bank, "13700007001", false);
        card.isDefault = autoRepay;
        synchronized (account) {
            account.cards.add(card);
            account.bindDebitCard = true;
        }
    }

    private static TextView findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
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

    @Test
    public void unbindingADebitCardRemovesIt() throws Exception {
        State.User u = logIn("13700007001");
        State.LoanAccount account = AppTestSupport.server().state.loanAccount(u.uid);
        synchronized (account) {
            account.status = "ACCEPTED";
        }
        addDebitCard(account, "DT1", "6222020000001111", "工商银行", true);
        addDebitCard(account, "DT2", "6228480000002222", "农业银行", false);

        MyBankCardActivity page = Robolectric.buildActivity(MyBankCardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://myBankCard"))).setup().get();
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> findText(root, "农业银行") != null);
        assertTrue(findText(root, "农业银行").getText().toString().contains("2222"));
        View row = findText(root, "农业银行");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        search(dialog.getWindow().getDecorView(), page.getString(R.string.unbind_card)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.unbind_card_success).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (account) {
            assertEquals(1, account.cards.size());
            assertEquals("DT1", account.cards.get(0).cardId);
        }
        AppTestSupport.waitFor(() -> findText(root, "农业银行") == null && findText(root, "工商银行") != null);
    }
}
