package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.BankCard;

import com.solleza.dmfinance.R;

import java.util.List;

/** Rows of bank cards to choose from, the chosen one checked. */
public class BankCardAdapter extends BaseAdapter {
    private final Context context;
    private final List<BankCard> items;
    private String selectedCardId;

    public BankCardAdapter(Context context, List<BankCard> items, String selectedCardId) {
        this.context = context;
        this.items = items;
        this.selectedCardId = selectedCardId;
    }

    /** Checks another card. */
    public void setSelectedCardId(String cardId) {
        // Redraws the rows so the old check clears and the new one shows.
        selectedCardId = cardId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BankCard getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each bind and none keeps an
        // earlier row's value.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_redeem_bank_card, parent, false);
        // The title is the bank name followed by card_suffix with each "$" replaced by the card
        // tail. A null tail leaves the suffix without it.
        BankCard item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.getBankName() + context.getString(R.string.card_suffix).replace("$", item.getCardTail() == null ? "" : item.getCardTail()));
        ((TextView) view.findViewById(R.id.desc)).setText(item.getDescription());
        // Checked only when the card has an id equal to selectedCardId, so a null selection checks
        // nothing. INVISIBLE keeps the mark's space so rows line up.
        view.findViewById(R.id.bankCardChecked).setVisibility(item.getCardId() != null && item.getCardId().equals(selectedCardId) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
