package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.ProfitHistoryItem;

import com.solleza.dmfinance.R;

import java.util.List;

/** Rows of a holding's daily profits: date and profit. */
public class ProfitHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProfitHistoryItem> items;

    public ProfitHistoryAdapter(Context context, List<ProfitHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getItem is never called.
        return items == null ? 0 : items.size();
    }

    @Override
    public ProfitHistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both texts are set on each bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_profit_history, parent, false);
        ProfitHistoryItem item = getItem(position);
        ((TextView) view.findViewById(R.id.date)).setText(item.getDate());
        ((TextView) view.findViewById(R.id.profit)).setText(item.getProfit());
        return view;
    }
}
