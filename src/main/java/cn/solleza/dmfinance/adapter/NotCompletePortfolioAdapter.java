package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.NotCompletePortfolioItem;

import com.solleza.dmfinance.R;

import java.util.List;

/** Rows of incomplete portfolios: name, amount, time and state. */
public class NotCompletePortfolioAdapter extends BaseAdapter {
    private final Context context;
    private final List<NotCompletePortfolioItem> items;

    public NotCompletePortfolioAdapter(Context context, List<NotCompletePortfolioItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, and getItem is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public NotCompletePortfolioItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. All four texts are set each time, so none keeps an earlier
        // row's value.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_not_complete_portfolio, parent, false);
        NotCompletePortfolioItem item = getItem(position);
        ((TextView) view.findViewById(R.id.portfolioName)).setText(item.getPortfolioName());
        ((TextView) view.findViewById(R.id.amount)).setText(item.getAmount());
        ((TextView) view.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
        ((TextView) view.findViewById(R.id.statusText)).setText(item.getStatusText());
        return view;
    }
}
