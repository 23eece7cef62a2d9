package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The finance home (FinanceFragment), hosted in a plain FragmentActivity: no screen of the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class FinanceHomeTest {

    @Test
    public void homeShowsTheProductBlocksAndOpensThem() {
        // Called first so the server is up before the fragment's first load.
        AppTestSupport.server();
        // Cleared so the home shows the logged-out text, whatever an earlier test left behind.
        UserSession.getInstance().clear();
        FinanceFragment home = FinanceHomeTest.showHome();

        TextView total = (TextView) home.getView().findViewById(R.id.total_amount);
        assertEquals("登录后查看", total.getText().toString());
        assertEquals("理财有风险，投资需谨慎", ((TextView) home.getView().findViewById(R.id.finance_broadcast_text)).getText().toString());

        // the money block's title opens the current products, its product the product page
        ViewGroup moneyBlock = block(home, "活期宝货币A");
        moneyBlock.findViewById(R.id.finance_item_title).performClick();
        Intent current = AppTestSupport.nextStartedActivity();
        assertEquals(CurrentProductsActivity.class.getName(), current.getComponent().getClassName());
        assertEquals("1", current.getData().getQueryParameter("fundttType"));

        moneyBlock.findViewById(R.id.finance_item_content).performClick();
        Intent page = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("000004", page.getData().getQueryParameter("productCode"));
        // recommendDesc is handed on as a Serializable extra alongside the link.
        assertNotNull(page.getSerializableExtra("recommendDesc"));
    }

    /** FinanceFragment in an activity, its first load from the server done. */
    static FinanceFragment showHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinanceFragment home = new FinanceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        // Runs the add now, so getView is not null below.
        host.getSupportFragmentManager().executePendingTransactions();
        // Moves the main looper 300 ms on in simulated time, so posted and delayed UI work runs
        // before the wait on the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppTestSupport.waitFor(() -> block(home, "活期宝货币A") != null);
        return home;
    }

    /** The product block of the home showing the product, or null. */
    private static ViewGroup block(FinanceFragment home, String productName) {
        ViewGroup content = (ViewGroup) home.getView().findViewById(R.id.finance_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView name = (TextView) content.getChildAt(i).findViewById(R.id.finance_item_product_name);
            if (name != null && productName.equals(name.getText().toString())) {
                return (ViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }
}
