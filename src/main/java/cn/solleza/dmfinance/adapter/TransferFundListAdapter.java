package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.FundItem;

import com.solleza.dmfinance.R;

import java.util.List;

/** Rows of funds to transfer into, the chosen one checked. */
public class TransferFundListAdapter extends BaseAdapter {
    private final Context context;
    private final List<FundItem> items;
    /**
     * Fixed for the adapter's life, so checking another fund needs a new adapter.
     */
    private final String selectedFundCode;

    public TransferFundListAdapter(Context context, List<FundItem> items, String selectedFundCode) {
        this.context = context;
        this.items = items;
        this.selectedFundCode = selectedFundCode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FundItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_transfer_fund, parent, false);
        FundItem item = getItem(position);
        ((TextView) view.findViewById(R.id.fundName)).setText(item.getFundName());
        ((TextView) view.findViewById(R.id.fundCode)).setText(item.getFundCode());
        // Checked only for a non-null code equal to selectedFundCode. INVISIBLE keeps the mark's
        // space so rows line up.
        view.findViewById(R.id.fundChecked).setVisibility(item.getFundCode() != null && item.getFundCode().equals(selectedFundCode) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
