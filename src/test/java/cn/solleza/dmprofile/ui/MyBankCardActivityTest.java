package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** My bank cards: the loan account's cards, and unbinding a debit card. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest {

    /** Seeds the loan account with a debit card, as binding one in the loan module leaves it. */
    private static void addDebitCard(State.LoanAccount account, String cardId, String cardNo, String bank, boolean autoRepay)
            throws Exception {
        // The five-argument constructor cannot be called directly, so it is reached by reflection:
        // card id, number, bank, mobile and a false flag.
        Constructor<State.Card> make = State.Card.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, boolean.class);
        make.setAccessible(true);
        State.Card card = make.newInstance(cardId, cardNo, bank, "13700007001", false);
        // autoRepay is carried by isDefault, set after construction.
        card.isDefault = autoRepay;
        // The card and the bound flag are changed together under the account's lock, as every
        // touch of the account in this test is.
        synchronized (account) {
            account.cards.add(card);
            account.bindDebitCard = true;
        }
    }

    @Test
    public void unbindingADebitCardRemovesIt() throws Exception {
        State.User u = AppTestSupport.logIn("13700007001", "银行卡用户");
        State.LoanAccount account = AppTestSupport.server().state.loanAccount(u.uid);
        synchronized (account) {
            // The account is moved to ACCEPTED before the page opens.
            account.status = "ACCEPTED";
        }
        addDebitCard(account, "DT1", "6222020000001111", "工商银行", true);
        addDebitCard(account, "DT2", "6228480000002222", "农业银行", false);

        MyBankCardActivity page = Robolectric.buildActivity(MyBankCardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://myBankCard"))).setup().get();
        View root = page.getWindow().getDecorView();
        // A row joins the bank with the card's last four digits: 6228480000002222 shows as
        // 农业银行（尾号2222）.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "农业银行（尾号2222）") != null);
        View row = AppTestSupport.findText(root, "农业银行（尾号2222）");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppTestSupport.dialogText(page.getString(R.string.unbind_card)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.unbind_card_success).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (account) {
            // Only DT2 is removed; DT1, the default card, stays.
            assertEquals(1, account.cards.size());
            assertEquals("DT1", account.cards.get(0).cardId);
        }
        // The screen reloads: the unbound card disappears and the other still shows.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "农业银行（尾号2222）") == null && AppTestSupport.findText(root, "工商银行（尾号1111）") != null);
    }
}
