/*
 * Lets the user search fund products and reopen earlier picks. The screen swaps between a history
 * frame, shown while the box is empty, and a results frame, filled by MessageDataCache.searchFunds
 * 200 ms after the last keystroke. Tapping a result or a history entry passes it to the cache's
 * addSearchHistory and opens the product description link with accountType 2. A footer row clears
 * the stored history, and a CloseEvent2 with status "1" in any letter case finishes the screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.solleza.dmfinance.adapter.FundProductAdapter;
import cn.solleza.projectfoundation.ActivityHelper;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 基金产品搜索
 */
public class FundSearchActivity extends BaseActivity {

    EditText searchText;

    // 搜索结果
    ListView searchResultList;
    View clearSearch;
    /**
     * The search scheduled on searchText's message queue, kept so the next keystroke can cancel
     * it.
     */
    Runnable pendingSearch;
    FundProductAdapter resultAdapter;

    /**
     * Replaced by each completed search; resultItemClickListener indexes into whichever list is
     * current.
     */
    List<FundProduct> searchResults = new ArrayList<>();

    // 历史搜索
    private ListView searchHistoryList;
    /**
     * A snapshot loaded from the cache once in initViews, which historyItemClickListener indexes
     * into.
     */
    List<FundProduct> searchHistory;
    FundProductAdapter historyAdapter;

    /**
     * Clears the cache's stored history, empties the adapter and hides the history frame.
     */
    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageDataCache.getInstance().clearSearchHistory();
            historyAdapter.setFundProducts(null);
            historyAdapter.notifyDataSetChanged();
            findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
        }
    };

    private void initViews() {
        searchText = (EditText) findViewById(R.id.searchText);

        searchResultList = (ListView) findViewById(R.id.fundSearchResultList);
        resultAdapter = new FundProductAdapter(this, searchResults, false);
        searchResultList.setAdapter(resultAdapter);
        searchResultList.setOnItemClickListener(resultItemClickListener);
        searchText.addTextChangedListener(searchTextWatcher);
        clearSearch = findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(clearSearchClickListener);

        searchHistoryList = (ListView) findViewById(R.id.searchHistoryList);
        // The footer is attached before setAdapter, which older ListView versions require.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_clear_search_history, searchHistoryList, false);
        footerView.setOnClickListener(clearHistoryClickListener);

        searchHistory = MessageDataCache.getInstance().getSearchHistory();
        searchHistoryList.addFooterView(footerView);
        historyAdapter = new FundProductAdapter(this, searchHistory, false);
        searchHistoryList.setAdapter(historyAdapter);
        searchHistoryList.setOnItemClickListener(historyItemClickListener);

        // The history frame is hidden when the cache returns null or an empty list.
        if (searchHistory == null || searchHistory.isEmpty()) {
            findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.searchHistoryFrame).setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hides the results and the clear button and shows the history frame;
            // nothing is searched.
            if (s == null || s.toString().isEmpty()) {
                clearSearch.setVisibility(View.GONE);
                findViewById(R.id.searchHistoryFrame).setVisibility(View.VISIBLE);
                findViewById(R.id.searchResultFrame).setVisibility(View.GONE);
            } else {
                clearSearch.setVisibility(View.VISIBLE);
                findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
                findViewById(R.id.searchResultFrame).setVisibility(View.VISIBLE);
                // Cancelling the previous runnable debounces typing, so typing "ab" within 200 ms
                // runs one search for "ab" rather than one for "a" as well.
                if (pendingSearch != null) {
                    searchText.removeCallbacks(pendingSearch);
                }

                pendingSearch = new Runnable() {
                    @Override
                    public void run() {
                        // Find fund by code or name
                        String searchKeyword = searchText.getText().toString().trim();
                        searchResultList.setVisibility(View.VISIBLE);
                        // The keyword is read and trimmed when the runnable runs, so it reflects
                        // the text after the delay; the new list replaces searchResults so that
                        // item clicks match the adapter.
                        searchResults = MessageDataCache.getInstance().searchFunds(searchKeyword);
                        resultAdapter.setFundProducts(searchResults);
                        resultAdapter.notifyDataSetChanged();
                    }
                };

                searchText.postDelayed(pendingSearch, 200);
            }
        }
    };

    /**
     * Setting empty text triggers the watcher, which switches back to the history frame.
     */
    private View.OnClickListener clearSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchText.setText("");
            searchText.setTextColor(getResources().getColor(R.color.app_text_main));
            searchText.requestFocus();
        }
    };

    private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FundProduct fundProduct = searchResults.get(position);
            MessageDataCache.getInstance().addSearchHistory(fundProduct);
            // Opens the product's description link with the current extras forwarded, after adding
            // the product to history.
            Navigator.getInstance().open(FundSearchActivity.this, "dmlife://financeProductDescription?productCode=" + fundProduct.getFundCode() + "&accountType=" + "2", getIntent().getExtras());
        }
    };

    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tapped history entry is passed to addSearchHistory again before the same
            // description link opens.
            FundProduct fundProduct = searchHistory.get(position);
            MessageDataCache.getInstance().addSearchHistory(fundProduct);
            Navigator.getInstance().open(FundSearchActivity.this, "dmlife://financeProductDescription?productCode=" + fundProduct.getFundCode() + "&accountType=" + "2", getIntent().getExtras());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the app's theme has no title bar to customise: the title layout goes above the content
        setContentViewWithTitle(R.layout.activity_fund_search, R.layout.title_search, "");

        ((EditText) findViewById(R.id.searchText)).setHint(R.string.search_fund_name_code);

        // The cancel button in the search title bar uses backClickListener from the base class.
        findViewById(R.id.title_cancel).setOnClickListener(backClickListener);
        initViews();
        ActivityHelper.setup(this);

        // Registration lasts until onDestroy, so a close event can finish this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent2 closeEvent) {
        // Matches "1" ignoring case.
        if ("1".equalsIgnoreCase(closeEvent.status)) {
            finish();
        }
    }
}
