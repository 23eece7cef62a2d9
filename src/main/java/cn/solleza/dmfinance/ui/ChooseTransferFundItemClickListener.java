package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.solleza.projectfoundation.data.model.FundItem;
import cn.solleza.projectfoundation.event.FundItemEvent;

import de.greenrobot.event.EventBus;

/** Hands the chosen fund to the transfer screen and closes the list. */
class ChooseTransferFundItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseTransferFundActivity activity;

    ChooseTransferFundItemClickListener(ChooseTransferFundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not funds are ignored, and the list stays open.
        if (!(item instanceof FundItem)) {
            return;
        }
        FundItemEvent event = new FundItemEvent();
        event.fundItem = (FundItem) item;
        // The transfer screen receives the fund through the event bus, so the list can close right
        // after posting.
        EventBus.getDefault().post(event);
        activity.finish();
    }
}
