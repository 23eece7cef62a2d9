/*
 * Walks the loan-repayment screens from the main tab under Robolectric against the server's state.
 * The records list shows loans; BorrowAlsoDealAct shows a loan's unpaid periods and keeps the
 * selection in static fields (totalAmount, totalAmountView, stagePlanNoList); RepaymentConfirmAct
 * picks the debit card to pay from. Tests edit the server's State objects directly, adding loans
 * or cards, before the screens read them, and use AppTestSupport.waitFor for the asynchronous
 * answers. Because the selection list is static and outlives each test, clearSelection empties it
 * after every test.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.Bean4NotRepay;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import commutils.PullDownListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** From the tab's 我要还款: the loan records, a loan's periods, one period chosen and confirmed for repayment. */
@RunWith(RobolectricTestRunner.class)
public class BorrowAlsoRecordTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The records list reached from the tab's 我要还款, for a user owing that much due in that many
     * days, that loan listed as many times as listed asks.
     */
    private static ListView records(String mobile, String owed, String dueInDays, int listed) {
        // The credit fields are spliced into a JSON fragment: accepted status, a 5000 limit, the
        // amount owed and the days until due. The late-period tests pass a negative dueInDays.
        MainActivity main = LoanTab.open(mobile, "\"status\":\"ACCEPTED\",\"limit\":\"5000\",\"owed\":\"" + owed + "\",\"dueInDays\":\"" + dueInDays + "\"");
        List<State.Loan> loans = account(mobile).loans;
        // Pads the list by adding the first loan again until it holds listed entries. For example,
        // listed 11 adds ten more references to that same loan object.
        while (loans.size() < listed) {
            loans.add(loans.get(0));
        }
        TextView repay = main.findViewById(R.id.huanbei_fragment_info_button_left);
        // The button's label arrives with an asynchronous answer, so the tap waits until it reads
        // 我要还款.
        AppTestSupport.waitFor(() -> "我要还款".equals(repay.getText().toString()));
        BorrowAlsoRecordAct records = LoanTab.tap(main, R.id.huanbei_fragment_info_button_left, BorrowAlsoRecordAct.class);
        // The list view and its first row both appear only after the records answer, so the wait
        // checks for null before counting rows.
        AppTestSupport.waitFor(() -> records.findViewById(R.id.ActBorrowAlsoRecord_list) != null
                && ((ListView) records.findViewById(R.id.ActBorrowAlsoRecord_list)).getCount() > 0);
        return records.findViewById(R.id.ActBorrowAlsoRecord_list);
    }

    /**
     * Resolves the mobile to its uid and returns the live loan account, so changes made to it are
     * seen by the server.
     */
    private static State.LoanAccount account(String mobile) {
        State state = AppTestSupport.server().state;
        return state.loanAccount(state.userByMobile(mobile).uid);
    }

    /**
     * stagePlanNoList is static; without clearing it here, a later test comparing the chosen stage
     * numbers would also see this test's entries.
     */
    @After
    public void clearSelection() {
        BorrowAlsoDealAct.stagePlanNoList.clear();
    }

    @Test
    public void recordDetailAndRepayConfirm() {
        ListView list = records("13966006051", "3000", "5", 1);
        // two debit cards to repay from, the first the default
        List<State.Card> cards = account("13966006051").cards;
        // Each card is built through its constructor by reflection, with the id "D" plus the
        // number, the bank, the mobile, and not default. Afterwards the first card is marked
        // default.
        for (String no : new String[] {"6222021234560001", "6222021234560002"}) {
            cards.add(ReflectionHelpers.callConstructor(State.Card.class, ClassParameter.from(String.class, "D" + no),
                    ClassParameter.from(String.class, no), ClassParameter.from(String.class, "工商银行"),
                    ClassParameter.from(String.class, "13966006051"), ClassParameter.from(boolean.class, false)));
        }
        cards.get(0).isDefault = true;
        // A null convertView makes the adapter build a fresh row for loan 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("借款 3000.00", ((TextView) row.findViewById(R.id.AdapterBAR_amount)).getText().toString());
        assertEquals("还款中", ((TextView) row.findViewById(R.id.AdapterBAR_status)).getText().toString());

        // The click only records the started intent, so the deal screen is built from that intent
        // by hand.
        list.performItemClick(row, 0, 0);
        Intent open = AppTestSupport.nextStartedActivity();
        assertEquals(BorrowAlsoDealAct.class.getName(), open.getComponent().getClassName());
        BorrowAlsoDealAct deal = Robolectric.buildActivity(BorrowAlsoDealAct.class, open).setup().get();
        AppTestSupport.waitFor(() -> "3000.00".equals(text(deal, R.id.ActBADeal_amount)));
        // Three periods of a 3000 loan, which is why one period later confirms as 1000.0.
        assertEquals("3", text(deal, R.id.ActBADeal_predios));
        ListView periods = deal.findViewById(R.id.ActBADeal_unRepayList);
        assertEquals(3, periods.getAdapter().getCount());
        // With the due date in the future, no period is preselected, so repaying now is refused
        // with a toast.
        AppTestSupport.findText(deal.getWindow().getDecorView(), "立即还款").performClick();
        assertEquals("至少选择一期还款", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        View first = periods.getAdapter().getView(0, null, periods);
        assertEquals("第1期", ((TextView) first.findViewById(R.id.AdapterBADeal_curPredio)).getText().toString());
        // Tapping the row chooses period 1; the confirm screen then shows its amount and a count
        // of 1.
        first.performClick();
        RepaymentConfirmAct confirm = LoanTab.tap(deal, R.id.base_repayBt, RepaymentConfirmAct.class);
        assertEquals("1000.0", text(confirm, R.id.ActRepaymentConfirm_amount));
        assertEquals("1", text(confirm, R.id.ActRepaymentConfirm_count));
        Spinner from = confirm.findViewById(R.id.ActRepaymentConfirm_debitCardList);
        // The card spinner fills from an asynchronous answer; two entries means exactly the two
        // cards added above.
        AppTestSupport.waitFor(() -> from.getCount() == 2);
        from.setSelection(1);
        // laying the screen out tells the list's listener of the card chosen
        TextView commit = AppTestSupport.findText(confirm.getWindow().getDecorView(), "确认还款");
        // This must run before the click so the listener has recorded index 1 when the commit
        // reads it.
        ShadowLooper.idleMainLooper();
        commit.performClick();
        Intent key = AppTestSupport.nextStartedActivity();
        assertEquals(PhoneKey4RConfirmAct.class.getName(), key.getComponent().getClassName());
        // The key screen receives the id of the second card, the one selected in the spinner.
        assertEquals(cards.get(1).cardId, key.getStringExtra("debitCardId"));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageOfRecords() {
        // Eleven listings are seeded, but only ten rows are shown before scrolling, so the first
        // page holds ten records.
        PullDownListView list = (PullDownListView) records("13966006053", "3000", "5", 11);
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        // the list scrolled to its last row and come to rest
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Lets the page request finish; the eleventh record is then appended, footer views
        // excluded.
        AppTestSupport.waitForAnswers();
        assertEquals(11, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void latePeriodsArePreselectedOnceAndEachTapDeselectsOne() {
        // Due 70 days ago, so all three periods are late and preselected when the screen opens.
        ListView list = records("13966006052", "3000", "-70", 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = AppTestSupport.nextStartedActivity();
        BorrowAlsoDealAct deal = Robolectric.buildActivity(BorrowAlsoDealAct.class, open).setup().get();
        ListView periods = deal.findViewById(R.id.ActBADeal_unRepayList);
        // all three periods are late and shown in the laid-out list
        AppTestSupport.waitFor(() -> periods.getChildCount() == 3);
        // Sums principal, fine and interest of each late period as floats and records their stage
        // numbers in list order, giving the expected preselected total and selection.
        float late = 0;
        List<String> stages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bean4NotRepay period = (Bean4NotRepay) periods.getAdapter().getItem(i);
            assertTrue(period.isExpired());
            late += Float.parseFloat(period.getPrinciple()) + Float.parseFloat(period.getFine()) + Float.parseFloat(period.getInterest());
            stages.add(period.getStagePlanNo());
        }
        // Float tolerance of 0.001, since the expected total comes from summed floats parsed from
        // strings.
        assertEquals(late, BorrowAlsoDealAct.totalAmount, 0.001f);
        assertEquals(late, Float.parseFloat(BorrowAlsoDealAct.totalAmountView.getText().toString()), 0.001f);
        assertEquals(stages, BorrowAlsoDealAct.stagePlanNoList);

        // Each click on a laid-out row deselects one preselected period, so after three clicks the
        // total falls to zero and the list empties.
        for (int i = 0; i < 3; i++) {
            periods.getChildAt(i).performClick();
        }
        AppTestSupport.waitFor(() -> "共计： 0.00".equals(BorrowAlsoDealAct.totalAmountView.getText().toString()));
        assertEquals(0, BorrowAlsoDealAct.totalAmount, 0.001f);
        assertTrue(BorrowAlsoDealAct.stagePlanNoList.isEmpty());
    }

    @Test
    public void aLatePeriodAddsUpToTheCentAndItsRowReusedForANextPeriodShowsThatOneUnchosen() {
        // 1000 owed and five days late, so only the first period is late and preselected.
        ListView list = records("13966006054", "1000", "-5", 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BorrowAlsoDealAct deal = Robolectric.buildActivity(BorrowAlsoDealAct.class, AppTestSupport.nextStartedActivity()).setup().get();
        ListView periods = deal.findViewById(R.id.ActBADeal_unRepayList);
        AppTestSupport.waitFor(() -> periods.getChildCount() == 3);
        // the first period, five days late, is chosen: principle 333.33, fine 0.83, interest 30.00
        assertEquals("364.16", BorrowAlsoDealAct.totalAmountView.getText().toString());

        // Passing the first row as convertView makes the adapter reuse the chosen row for period
        // 2. The box must then carry tag 0 and the unchosen icon. Constant states are compared
        // because each getDrawable call returns a new Drawable object.
        ImageView box = periods.getAdapter().getView(1, periods.getChildAt(0), periods).findViewById(R.id.AdapterBADeal_checkBt);
        assertEquals(0, box.getTag());
        assertSame(deal.getDrawable(R.drawable.kexuan_icon).getConstantState(), box.getDrawable().getConstantState());
    }
}
