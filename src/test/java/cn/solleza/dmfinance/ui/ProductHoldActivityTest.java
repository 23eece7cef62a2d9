package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A holding's detail (dmlife://productHold): assets, return chart, trades and the dividend choice (dmlife://bonusOptions). */
@RunWith(RobolectricTestRunner.class)
public class ProductHoldActivityTest {

    @Test
    public void holdingShowsItsAssetsReturnChartAndTrades() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100600001", null);
        // Dated three days back so the holding has past return rates to chart.
        boughtDaysAgo(state.purchase(user.uid, "161725", "招商中证白酒", "0", 2000, null), 3);
        State.Holding holding = state.holding(user.uid, "161725");

        ProductHoldActivity hold = open("161725", "招商中证白酒").get();
        LineChart chart = (LineChart) hold.findViewById(R.id.lineChart);
        // The chart data arrives with an async answer; null means it has not been drawn yet.
        AppTestSupport.waitFor(() -> chart.getLineData() != null);

        assertEquals(String.format(Locale.ROOT, "%.2f", holding.shares * state.netValue("161725")),
                ((TextView) hold.findViewById(R.id.totalAsset)).getText().toString());
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart's end date is yesterday, computed from today so the check holds on any run
        // day.
        assertEquals(LocalDate.now().minusDays(1).toString(), ((TextView) hold.findViewById(R.id.endTime)).getText().toString());
        LinearLayout trades = (LinearLayout) hold.findViewById(R.id.trade_history_layout);
        assertEquals(1, trades.getChildCount());
        // The single seeded purchase appears as one purchase row.
        assertEquals(hold.getString(R.string.trade_purchase), ((TextView) trades.getChildAt(0).findViewById(R.id.tradeAction)).getText().toString());

        // the trade row opens that trade's detail
        trades.getChildAt(0).performClick();
        TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        // The detail loads asynchronously, so wait until the fund name appears anywhere in its
        // window.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(detail.getWindow().getDecorView(), "招商中证白酒") != null);
    }

    @Test
    public void dividendChoiceIsSavedOnTheServer() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100600002", null);
        state.purchase(user.uid, "000001", "华夏成长", "0", 500, null);

        ActivityController<ProductHoldActivity> controller = open("000001", "华夏成长");
        ProductHoldActivity hold = controller.get();
        // The dividend row exists only once the holding answer has arrived.
        AppTestSupport.waitFor(() -> hold.findViewById(R.id.bonus_option_text) != null);
        TextView bonusText = (TextView) hold.findViewById(R.id.bonus_option_text);
        // A new holding starts out reinvesting dividends.
        assertEquals(hold.getString(R.string.bonus_re_invest), bonusText.getText().toString());

        ((View) bonusText.getParent()).performClick();
        Intent options = AppTestSupport.nextStartedActivity();
        assertEquals(BonusOptionsActivity.class.getName(), options.getComponent().getClassName());
        BonusOptionsActivity sheet = Robolectric.buildActivity(BonusOptionsActivity.class, options).setup().get();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.checkImageReinvest).getVisibility());
        sheet.findViewById(R.id.cashLayout).performClick();

        // The holding screen picks up the choice once the server has answered.
        AppTestSupport.waitFor(() -> hold.getString(R.string.bonus_cash).equals(bonusText.getText().toString()));
        // Choosing cash stores dividend method 1 on the server.
        assertEquals(1, state.holding(user.uid, "000001").dividendMethod);
        controller.pause().stop().destroy();
    }

    @Test
    public void holdingBoughtTodayShowsItsTrades() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100600003", null);
        state.purchase(user.uid, "000001", "华夏成长", "0", 500, null);

        ProductHoldActivity hold = open("000001", "华夏成长").get();
        LinearLayout trades = (LinearLayout) hold.findViewById(R.id.trade_history_layout);
        AppTestSupport.waitFor(() -> trades.getChildCount() == 1);
        // Waits for every pending answer so the tab choice below is final and not an in-between
        // state.
        AppTestSupport.waitForAnswers();

        // no return rates yet, so the trade tab is shown instead of an empty chart
        assertEquals(View.VISIBLE, hold.findViewById(R.id.tradeHistoryPanel).getVisibility());
        assertTrue(((RadioButton) hold.findViewById(R.id.tradeRecordCheck)).isChecked());
        assertEquals(View.GONE, hold.findViewById(R.id.lineChart).getVisibility());
    }

    private static ActivityController<ProductHoldActivity> open(String fundCode, String fundName) {
        // The URI builder encodes the Chinese fund name.
        Uri link = Uri.parse("dmlife://productHold").buildUpon().appendQueryParameter("fundName", fundName)
                .appendQueryParameter("fundCode", fundCode).appendQueryParameter("accountType", "0")
                .appendQueryParameter("fundttType", "0").build();
        return Robolectric.buildActivity(ProductHoldActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
    }

    /** Dates a seeded purchase back, as if bought that many days ago (State.purchase stamps now). */
    private static void boughtDaysAgo(State.FundTrade trade, int days) {
        try {
            // getField finds only public fields, so State.FundTrade.time has to stay public for
            // this to work.
            java.lang.reflect.Field time = State.FundTrade.class.getField("time");
            time.setAccessible(true);
            time.set(trade, LocalDateTime.now().minusDays(days));
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so callers need no throws clause and the test fails at once.
            throw new IllegalStateException(e);
        }
    }

}
