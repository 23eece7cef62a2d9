/*
 * Robolectric tests for the finance module's product list screens: current products, the fund
 * market with its category tabs and period filter, fund search, and fund topics with their detail.
 * Each screen is opened from a deep link with open(). The tests wait for server data to fill the
 * list, compare fund names gathered by names(), then click a row and check the intent it starts.
 * The market and search tests first show the finance home through FinanceHomeTest.showHome,
 * because the home loads the categories, periods and funds these screens use.
 */
package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.foundation.customview.SlidingTabOptionStrip;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.manager.MessageDataCache;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product lists of the finance module: current products, the fund market, fund search, fund topics. */
@RunWith(RobolectricTestRunner.class)
public class FundProductsTest {

    @Test
    public void currentProductsListTheMoneyFundsAfterTheirTips() {
        AppTestSupport.server();
        CurrentProductsActivity screen = open(CurrentProductsActivity.class, "dmlife://currentProducts?fundttType=1");
        // Opening current products starts the tip mask first, and the mask's link marks it as the
        // money-fund variant with isMoney=true.
        Intent tips = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTipMaskActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("true", tips.getData().getQueryParameter("isMoney"));

        ListView list = screen.productListView.getRefreshableView();
        // The wait is for exactly two rows, so a partial list cannot pass the name check below.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("活期宝货币A", "零钱通货币B"), names(list.getAdapter()));

        // Row 1 is the second fund, so the product page opened must carry that fund's code.
        list.getAdapter().getView(1, null, list).performClick();
        Intent page = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("000005", page.getData().getQueryParameter("productCode"));
    }

    @Test
    public void fundMarketShowsTheLinkedCategoryAndPeriodThenAnotherCategory() {
        AppTestSupport.server();
        FinanceHomeTest.showHome(); // the home brings the market's categories and periods
        // fundType and sylPeriod choose the starting category and period, and the period's label
        // appears in the filter option.
        FundProductsActivity market = open(FundProductsActivity.class, "dmlife://fundProducts?fundType=3&sylPeriod=1m");
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.listView)).getRefreshableView();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("稳健增长混合"), names(list.getAdapter()));
        assertEquals("近一月", ((TextView) market.findViewById(R.id.filterOption)).getText().toString());

        // tab() finds the category tab by its text. The wait needs the new category's fund to
        // appear, and the following equality then shows the old category's fund is gone.
        tab(market, "股票型").performClick();
        AppTestSupport.waitFor(() -> names(list.getAdapter()).contains("蓝筹精选股票"));
        assertEquals(Arrays.asList("蓝筹精选股票"), names(list.getAdapter()));
        // a period that the market doesn't offer: the filter, with none to show, stays shut
        FundProductsActivity unknown = open(FundProductsActivity.class, "dmlife://fundProducts?fundType=3&sylPeriod=5y");
        // View.performClick returns false only when no OnClickListener is set, so this checks that
        // the filter has no click handler for a period outside the market's list.
        assertFalse(unknown.findViewById(R.id.filterOptionsContainer).performClick());
    }

    @Test
    public void fundSearchFindsByNameAndOpensTheFund() {
        AppTestSupport.server();
        FinanceHomeTest.showHome(); // the home brings the funds searched
        FundSearchActivity search = open(FundSearchActivity.class, "dmlife://searchFund");
        ((EditText) search.findViewById(R.id.searchText)).setText("纯债");
        // Advances the main looper's clock by 200 ms, so search work posted with a delay up to
        // that has run before the results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView results = (ListView) search.findViewById(R.id.fundSearchResultList);
        assertEquals(Arrays.asList("安心纯债债券"), names(results.getAdapter()));

        // performItemClick goes to the list's OnItemClickListener, which is the path a tap on a
        // result takes.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent page = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("000003", page.getData().getQueryParameter("productCode"));
        // The click also records the fund as the newest entry in the search history, so entry 0
        // must be the fund just opened.
        assertEquals("000003", MessageDataCache.getInstance().getSearchHistory().get(0).getFundCode());
    }

    @Test
    public void fundTopicsShowTheHotTopicAndItsDetailListsItsFunds() {
        AppTestSupport.server();
        FundTopicsActivity topics = open(FundTopicsActivity.class, "dmlife://fundTopics?fundttType=0");
        // The topics are drawn into contentView, so the test gives posted work 300 ms and then
        // waits until a topic name view exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup content = (ViewGroup) topics.findViewById(R.id.contentView);
        AppTestSupport.waitFor(() -> content.findViewById(R.id.topicName) != null);
        assertEquals("稳健理财", ((TextView) content.findViewById(R.id.topicName)).getText().toString());
        assertEquals("稳健增长混合", ((TextView) content.findViewById(R.id.productName)).getText().toString());

        // Tapping the topic's frame opens the topic detail, which is then built from the started
        // intent.
        content.findViewById(R.id.topicFrame).performClick();
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals(FundTopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        FundTopicDetailActivity detail = Robolectric.buildActivity(FundTopicDetailActivity.class, intent).setup().get();
        ListView list = detail.listView.getRefreshableView();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // The detail lists the topic's funds in server order, titles itself with the topic name,
        // and hides its placeholder once funds are present.
        assertEquals(Arrays.asList("稳健增长混合", "安心纯债债券"), names(list.getAdapter()));
        assertEquals("稳健理财", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.placeholder).getVisibility());
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String link) {
        // Builds the screen from a VIEW intent for the link and runs it through setup(), so it is
        // resumed when it is returned.
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /**
     * Walks every adapter position and keeps only FundProduct items, so header rows or any other
     * item type are left out of the name list.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FundProduct) {
                names.add(((FundProduct) item).getProductName());
            }
        }
        return names;
    }

    /** The market's category tab with the title. */
    private static View tab(FundProductsActivity market, String title) {
        // The strip's first child holds the tabs. Each tab is read as a TextView and matched on
        // its exact text, and a missing title fails the test with an AssertionError.
        ViewGroup tabs = (ViewGroup) ((SlidingTabOptionStrip) market.findViewById(R.id.fund_options)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
