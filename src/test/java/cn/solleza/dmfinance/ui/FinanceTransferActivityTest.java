package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.FundItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Transfer into a fund from other money funds (dmlife://financeTransfer) and picking the fund (dmlife://selectFundItem). */
@RunWith(RobolectricTestRunner.class)
public class FinanceTransferActivityTest {

    @Test
    public void transferShowsTheSourceFundAndChecksTheMinimum() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100300001", null);
        state.purchase(user.uid, "000198", "天弘余额宝", "1", 300, null);
        state.purchase(user.uid, "003003", "华夏现金增利", "1", 500, null);

        // Without the funds extra the screen loads its own fund list; the target fund comes from
        // fundCode=000198 in the link.
        FinanceTransferActivity transfer = open(null);
        TextView payedName = (TextView) transfer.findViewById(R.id.payedName);
        AppTestSupport.waitFor(() -> "天弘余额宝".equals(payedName.getText().toString()));
        LinearLayout cards = (LinearLayout) transfer.findViewById(R.id.payCardFrame);
        // Only 003003 is offered as a source; the fund being transferred into is not offered as
        // its own source.
        assertEquals(1, cards.getChildCount());
        // Shares times net value, two decimals: for example 480.5 shares at 1.0406 gives 500.0083,
        // shown as 500.01.
        String available = String.format("%.2f", state.holding(user.uid, "003003").shares * state.netValue("003003"));
        assertEquals("可用" + available + "元", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());

        ((EditText) transfer.findViewById(R.id.purchaseAmountInput)).setText("50");
        transfer.findViewById(R.id.submit_button).performClick();
        TextView error = (TextView) transfer.findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        // 50 is below the fund's minimum, so the error shows; the minimum is printed with two
        // decimals.
        assertEquals("最低100.00元", error.getText().toString());
    }

    @Test
    public void pickingAnotherFundShowsItInTheTransfer() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100300002", null);
        state.purchase(user.uid, "000198", "天弘余额宝", "1", 300, null);
        state.purchase(user.uid, "003003", "华夏现金增利", "1", 500, null);
        // the transfer's caller hands on the funds one may transfer into
        ArrayList<FundItem> funds = new Gson().fromJson("[{\"fundCode\":\"000198\",\"fundName\":\"天弘余额宝\",\"minPurchaseAmount\":\"100\",\"bankCards\":[]},"
                + "{\"fundCode\":\"000621\",\"fundName\":\"易方达现金增利\",\"minPurchaseAmount\":\"100\",\"bankCards\":[]}]", new TypeToken<ArrayList<FundItem>>() {
        }.getType());

        FinanceTransferActivity transfer = open(funds);
        TextView payedName = (TextView) transfer.findViewById(R.id.payedName);
        AppTestSupport.waitFor(() -> "天弘余额宝".equals(payedName.getText().toString()));
        transfer.findViewById(R.id.payFundFrame).performClick();
        Intent choose = AppTestSupport.nextStartedActivity();
        assertEquals(ChooseTransferFundActivity.class.getName(), choose.getComponent().getClassName());

        ChooseTransferFundActivity chooser = Robolectric.buildActivity(ChooseTransferFundActivity.class, choose).setup().get();
        ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.listView)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the second fund handed in, 易方达现金增利.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Checked without waiting: the transfer shows the picked fund at once.
        assertEquals("易方达现金增利", payedName.getText().toString());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void transferAllWithNoOtherFundKeepsTheScreen() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100300003", null);
        state.purchase(user.uid, "000198", "天弘余额宝", "1", 300, null);

        FinanceTransferActivity transfer = open(null);
        TextView payedName = (TextView) transfer.findViewById(R.id.payedName);
        AppTestSupport.waitFor(() -> "天弘余额宝".equals(payedName.getText().toString()));
        // No source row, since the only holding is the fund being transferred into.
        assertEquals(0, ((LinearLayout) transfer.findViewById(R.id.payCardFrame)).getChildCount());

        // no fund to transfer from, so "全部转入" has no amount to fill in
        AppTestSupport.findText(transfer.getWindow().getDecorView(), "全部转入").performClick();
        // With no source there is no amount to fill in, so the input stays empty and the screen
        // stays open.
        assertEquals("", ((EditText) transfer.findViewById(R.id.purchaseAmountInput)).getText().toString());
        assertFalse(transfer.isFinishing());
    }

    private static FinanceTransferActivity open(ArrayList<FundItem> funds) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://financeTransfer?title=转入&accountType=0&fundttType=1&fundCode=000198"));
        if (funds != null) {
            // selectedFundCode marks which of the funds handed on as hqbs is chosen to begin with.
            intent.putExtra("hqbs", funds).putExtra("selectedFundCode", "000198");
        }
        return Robolectric.buildActivity(FinanceTransferActivity.class, intent).setup().get();
    }

}
