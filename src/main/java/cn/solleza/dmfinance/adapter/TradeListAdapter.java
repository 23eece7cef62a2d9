package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.TradeSummary;

import com.solleza.dmfinance.R;

import java.util.List;

/** Rows of trades: product, time, state, amount and the trade type ("1" purchase, "2" redeem, "3" bonus, others). */
public class TradeListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TradeSummary> items;

    public TradeListAdapter(Context context, List<TradeSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TradeSummary getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_trade, parent, false);
        TradeSummary item = getItem(position);
        ((TextView) view.findViewById(R.id.productName)).setText(item.getProductName());
        ((TextView) view.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
        ((TextView) view.findViewById(R.id.tradeStatus)).setText(item.getStatus());
        ((TextView) view.findViewById(R.id.tradeAmount)).setText(item.getAmount());
        // Rows are recycled, so each branch below sets icon, color and text together. Leaving one
        // out would show the previous row's value.
        TextView action = (TextView) view.findViewById(R.id.tradeAction);
        ImageView typeImage = (ImageView) view.findViewById(R.id.tradeTypeImage);
        // The literal is compared first, so a null trade type falls through to the last branch
        // instead of throwing.
        if ("1".equals(item.getTradeType())) {
            typeImage.setBackgroundResource(R.drawable.ic_purchase);
            // Purchase and bonus share orange red, and redeem is blue.
            action.setTextColor(context.getResources().getColor(R.color.app_orange_red));
            action.setText(R.string.trade_purchase);
        } else if ("2".equals(item.getTradeType())) {
            typeImage.setBackgroundResource(R.drawable.ic_redeem);
            action.setTextColor(context.getResources().getColor(R.color.app_blue));
            action.setText(R.string.trade_redeem);
        } else if ("3".equals(item.getTradeType())) {
            typeImage.setBackgroundResource(R.drawable.ic_bonus);
            action.setTextColor(context.getResources().getColor(R.color.app_orange_red));
            action.setText(R.string.trade_bonus);
        } else {
            typeImage.setBackgroundResource(R.drawable.ic_others);
            action.setTextColor(context.getResources().getColor(R.color.app_grey));
            action.setText(R.string.trade_others);
        }
        return view;
    }
}
