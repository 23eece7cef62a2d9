package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;

import cn.solleza.projectfoundation.data.model.BankCard;
import cn.solleza.projectfoundation.event.BankCardSelectedEvent;

/** A card picked in picker mode: tells the pay screen (BankCardSelectedEvent) and closes. */
public class ChooseBankCardItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseBankCardActivity activity;

    public ChooseBankCardItemClickListener(ChooseBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter wraps the footer, so the footer row gives no card.
        Object item = parent.getAdapter().getItem(position);
        // Any other row, such as the footer, is ignored and the screen stays open.
        if (item instanceof BankCard) {
            EventBus.getDefault().post(new BankCardSelectedEvent((BankCard) item));
            // The pick travels back through the event bus, not a result intent, so the screen
            // closes right after posting.
            activity.finish();
        }
    }
}
