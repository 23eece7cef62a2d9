/*
 * Shows a fixed list of funds passed in through the hqbs extra, hands the fund matching
 * selectedFundCode to TransferFundListAdapter, and leaves row taps to
 * ChooseTransferFundItemClickListener. Pull-to-refresh is switched off and nothing is loaded from
 * the network.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import java.util.ArrayList;
import java.util.List;

import cn.solleza.dmfinance.adapter.TransferFundListAdapter;
import cn.solleza.projectfoundation.data.model.FundItem;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class ChooseTransferFundActivity extends BaseActivity {
    private String selectedFundCode;

    List<FundItem> fundList = new ArrayList<>();
    private PullToRefreshListView listView;
    TransferFundListAdapter transferFundAdapter;

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullToRefreshOverScrollEnabled(false);

        // When other extras exist but hqbs does not, getSerializableExtra returns null, so no
        // adapter or click listener is set. With no extras at all, the initial empty list is used.
        if (fundList != null) {
            transferFundAdapter = new TransferFundListAdapter(this, fundList, selectedFundCode);
            listView.setAdapter(transferFundAdapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this listener is ready before
     * onCreate calls initViews, even though it is declared below that method.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChooseTransferFundItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_choose_transfer_fund_activity, R.layout.title_common, R.string.choose_transfer_fund);

        if (getIntent().getExtras() != null) {
            selectedFundCode = getIntent().getStringExtra("selectedFundCode");
            fundList = (List<FundItem>) getIntent().getSerializableExtra("hqbs");
        }

        ActivityTracker.trackActivity(this);

        initViews();
    }
}
