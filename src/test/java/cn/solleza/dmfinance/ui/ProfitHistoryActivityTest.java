package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** A holding's daily profits (dmlife://profitHistory). */
@RunWith(RobolectricTestRunner.class)
public class ProfitHistoryActivityTest {

    @Test
    public void profitHistoryListsEachDayHeld() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101100001", null);
        // Backdating by two days is what makes two daily rows appear, and the newest of them is
        // yesterday's.
        boughtDaysAgo(state.purchase(user.uid, "000198", "天弘余额宝", "1", 3000, null), 2);
        double shares = state.holding(user.uid, "000198").shares;

        Uri link = Uri.parse("dmlife://profitHistory").buildUpon().appendQueryParameter("fundName", "天弘余额宝")
                .appendQueryParameter("fundCode", "000198").appendQueryParameter("accountType", "0")
                .appendQueryParameter("fundttType", "1").build();
        ProfitHistoryActivity history = Robolectric.buildActivity(ProfitHistoryActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.profitHistoryListView);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The list loads asynchronously, so the count is polled rather than read right after
        // setup.
        AppTestSupport.waitFor(() -> adapter.getCount() == 2);

        View newest = adapter.getView(0, null, list.getRefreshableView());
        assertEquals(LocalDate.now().minusDays(1).toString(), ((TextView) newest.findViewById(R.id.date)).getText().toString());
        // One day's profit is shares × 0.0001, shown to two decimals. For example, 3000 shares
        // gives 0.30. Locale.ROOT keeps the decimal point a '.' whatever the default locale.
        assertEquals(String.format(Locale.ROOT, "%.2f", shares * 0.0001), ((TextView) newest.findViewById(R.id.profit)).getText().toString());
    }

    /** Dates a seeded purchase back, as if bought that many days ago (State.purchase stamps now). */
    private static void boughtDaysAgo(State.FundTrade trade, int days) {
        // A reflection failure is rethrown unchecked, so the test fails instead of running with a
        // trade stamped now.
        try {
            java.lang.reflect.Field time = State.FundTrade.class.getField("time");
            time.setAccessible(true);
            time.set(trade, LocalDateTime.now().minusDays(days));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
