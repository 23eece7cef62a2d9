package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.activity.AddDebitCardAct;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The investing cards: choosing the paying card (dmlife://chooseBankCard), the cards and banks to
 * add one from (dmlife://availableBanks), a loan debit card for investing (dmlife://addHBDebitCard)
 * and the binding form with its SMS code (dmlife://bindCard).
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    @Test
    public void choosingAnotherCardPaysThePortfolioWithIt() {
        // Each test uses its own mobile, so its user and the cards looked up by that user's uid
        // belong to it alone.
        State.User user = AppTestSupport.logIn("13100900001", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        AppTestSupport.bindCard(user, "6217000011223344556", "建设银行");
        PortfolioPayActivity pay = open(PortfolioPayActivity.class, "dmlife://portfolioPay?portfolioCode=P001&portfolioAmount=1000");
        TextView payedName = (TextView) pay.findViewById(R.id.payedName);
        // The first bound card is the default payer, named by bank and last four digits:
        // 6222020200112233445 shows as 尾号3445.
        AppTestSupport.waitFor(() -> "工商银行（尾号3445）".equals(payedName.getText().toString()));

        pay.findViewById(R.id.payedLayout).performClick();
        Intent chooser = AppTestSupport.nextStartedActivity();
        assertEquals(ChooseBankCardActivity.class.getName(), chooser.getComponent().getClassName());
        // Robolectric records started activities without running them, so the chooser is built
        // from the recorded intent.
        ChooseBankCardActivity choose = Robolectric.buildActivity(ChooseBankCardActivity.class, chooser).setup().get();
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) choose.findViewById(R.id.bankCardList)).getRefreshableView();
        // Row 0 is the current payer and shows the check mark; the others keep the mark INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.bankCardChecked).getVisibility());
        View second = row(list, 1);
        assertEquals("建设银行（尾号4556）", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.bankCardChecked).getVisibility());

        // Position 1 is the second card, 建设银行.
        list.performItemClick(second, 1, 1);
        assertTrue(choose.isFinishing());
        // Checked without waiting: picking a card updates the pay screen at once, with no server
        // round trip.
        assertEquals("建设银行（尾号4556）", payedName.getText().toString());
    }

    @Test
    public void availableBanksListLoanCardsAndOpensTheBindFormForANewBank() throws Exception {
        State.User user = AppTestSupport.logIn("13100900002", null);
        addLoanDebitCard(user, "6222020200998877665");
        AvailableBanksActivity banks = open(AvailableBanksActivity.class, "dmlife://availableBanks?accountType=1&fundttType=0&fundCode=000001&isOpenAccount=true");
        LinearLayout rows = (LinearLayout) banks.findViewById(R.id.available_banks_cards_linearlayout);
        // The loan card row is checked right after with no wait of its own, so it must be shown by
        // the time a bank row is.
        AppTestSupport.waitFor(() -> bankRow(rows, "招商银行") != null);
        // Loan cards are named like bound ones: 6222020200998877665 shows as 尾号7665.
        View loanCard = bankRow(rows, "工商银行（尾号7665）");
        assertNotNull(loanCard);
        assertEquals("可用于投资", ((TextView) loanCard.findViewById(R.id.bankCardDesc)).getText().toString());
        assertEquals("资金由银行全程监管", ((TextView) rows.findViewById(R.id.safeDesc)).getText().toString());

        bankRow(rows, "招商银行").performClick();
        Intent bind = AppTestSupport.nextStartedActivity();
        assertEquals(BindCardActivity.class.getName(), bind.getComponent().getClassName());
        // bankCode comes with the chosen bank; fundCode and isOpenAccount are carried over from
        // this screen's own link.
        Uri link = bind.getData();
        assertEquals("招商银行", link.getQueryParameter("bankName"));
        assertEquals("CMB", link.getQueryParameter("bankCode"));
        assertEquals("000001", link.getQueryParameter("fundCode"));
        assertEquals("true", link.getQueryParameter("isOpenAccount"));
    }

    @Test
    public void bindingANewCardWithTheSmsCodeMakesItAnInvestmentCard() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100900003", null);
        BindCardActivity bind = open(BindCardActivity.class,
                "dmlife://bindCard?bankName=" + Uri.encode("招商银行") + "&bankCode=CMB&accountType=1&fundCode=000001&isOpenAccount=true");
        bind.cardNoInput.setText("6225880011223344");
        bind.nameInput.setText("张三");
        bind.idNoInput.setText("11010119900307123X");
        // A mobile other than the login's, to show that the card records the bank mobile typed on
        // the form.
        String bankMobile = "13100900101";

        submitWithSmsCode(bind, bankMobile);
        // Read from the server's state, not the screen: the binding has to reach the server.
        List<State.Card> cards = state.investCards(user.uid);
        assertEquals(1, cards.size());
        assertEquals("6225880011223344", cards.get(0).cardNo);
        assertEquals("招商银行", cards.get(0).bankName);
        assertEquals(bankMobile, cards.get(0).mobile);
    }

    @Test
    public void aLoanDebitCardIsBoundForInvestingByItsId() throws Exception {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100900004", null);
        addLoanDebitCard(user, "6222020200998877665");
        AddHBDebitCardActivity hb = open(AddHBDebitCardActivity.class, "dmlife://addHBDebitCard");
        LinearLayout rows = (LinearLayout) hb.findViewById(R.id.available_banks_cards_linearlayout);
        AppTestSupport.waitFor(() -> bankRow(rows, "工商银行（尾号7665）") != null);

        bankRow(rows, "工商银行（尾号7665）").performClick();
        Intent form = AppTestSupport.nextStartedActivity();
        assertEquals(BindCardActivity.class.getName(), form.getComponent().getClassName());
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, form).setup().get();
        // The form is prefilled from the loan account: holder and id number as addLoanDebitCard
        // stored them, and the card masked to its last four digits and locked.
        assertEquals("张三", bind.nameInput.getText().toString());
        assertEquals("11010119900307123X", bind.idNoInput.getText().toString());
        assertEquals("**** **** **** 7665", bind.cardNoInput.getText().toString());
        assertFalse(bind.cardNoInput.isFocusable());

        submitWithSmsCode(bind, "13100900102");
        List<State.Card> cards = state.investCards(user.uid);
        assertEquals(1, cards.size());
        // The stored card has the full loan card number, although the form only showed the masked
        // one.
        assertEquals("6222020200998877665", cards.get(0).cardNo);
    }

    @Test
    public void withoutALoanDebitCardTheLoanModulesFormOpensWithoutAPageTag() {
        AppTestSupport.logIn("13100900005", null);
        AddHBDebitCardActivity hb = open(AddHBDebitCardActivity.class, "dmlife://addHBDebitCard");
        // No wait is needed: without a loan card the screen starts the loan module's form during
        // setup and finishes itself.
        Intent form = AppTestSupport.nextStartedActivity();
        assertEquals(AddDebitCardAct.class.getName(), form.getComponent().getClassName());
        // pageTag is present but empty; if the extra were absent, getStringExtra would return
        // null.
        assertEquals("", form.getStringExtra("pageTag"));
        assertTrue(hb.isFinishing());

        AddDebitCardAct add = Robolectric.buildActivity(AddDebitCardAct.class, form).setup().get();
        // The commit button's id comes from the loan module's R, as the layout belongs to it.
        assertEquals(View.VISIBLE, add.findViewById(com.beldevel.R.id.ActAddDbitCard_commitBt).getVisibility());
    }

    /** On the binding form with its card and holder filled: mobile typed, code asked and typed, agreements checked, submitted. */
    private static void submitWithSmsCode(BindCardActivity bind, String bankMobile) {
        State state = AppTestSupport.server().state;
        bind.mobileInput.setText(bankMobile);
        // The code button is enabled once a mobile has been typed.
        assertTrue(bind.vcodeButton.isEnabled());
        bind.vcodeButton.performClick();
        // Waits for both the screen to get the reply to the send (extraText) and the server to
        // have issued a code for this mobile.
        AppTestSupport.waitFor(() -> bind.extraText != null && state.lastSmsCode(bankMobile) != null);
        bind.verifyCodeInput.setText(state.lastSmsCode(bankMobile));
        // Submit stays disabled until both agreements are checked, even with every field filled.
        assertFalse(bind.submitButton.isEnabled());
        ((CheckBox) bind.findViewById(R.id.check_investment_protocol)).setChecked(true);
        ((CheckBox) bind.findViewById(R.id.check_bank_transfer_protocol)).setChecked(true);
        assertTrue(bind.submitButton.isEnabled());
        bind.submitButton.performClick();
        // The form finishes itself once binding is done; callers then read the card from the
        // server's state.
        AppTestSupport.waitFor(bind::isFinishing);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so it works
        // whether or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The card or bank row whose name reads text; null if none. */
    private static View bankRow(LinearLayout rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without a bankCardName view are skipped.
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.bankCardName);
            if (name != null && text.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> screen, String link) {
        // Starts the screen the way its deep link would, ACTION_VIEW with the link as data, and
        // runs it through to resumed.
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** A loan debit card and the holder's identity in the user's loan account, as the loan module's binding leaves them. */
    private static void addLoanDebitCard(State.User user, String cardNo) throws Exception {
        // Writes straight into the server's state instead of going through the loan module's
        // binding screens.
        State.LoanAccount account = AppTestSupport.server().state.loanAccount(user.uid);
        // Reached through reflection with setAccessible; the arguments are, in order, card id,
        // card number, bank name, mobile and a boolean.
        Constructor<State.Card> make = State.Card.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, boolean.class);
        make.setAccessible(true);
        // Changed under the account's lock, so code that also synchronizes on it never sees the
        // identity without the card.
        synchronized (account) {
            account.identity.put("name", "张三");
            account.identity.put("identificationNo", "11010119900307123X");
            // The nanoTime suffix gives each call a distinct card id.
            account.cards.add(make.newInstance("D" + System.nanoTime(), cardNo, "工商银行", user.mobile, false));
        }
    }

}
