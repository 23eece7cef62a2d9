package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.DebitCard;

/**
 * A loan debit card row: a usable one (status 1) opens the binding form for investing with it,
 * prefilled with the user's name, ID number and the card's tail; any other shows its description.
 */
public class AddHBCardClickListener implements View.OnClickListener {
    private final AddHBDebitCardActivity activity;
    private final DebitCard card;

    public AddHBCardClickListener(AddHBDebitCardActivity activity, DebitCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Status 1 is the only usable state. Any other card shows its description instead, or an
        // empty toast if it has none.
        if (1 != card.getStatus()) {
            ToastUtils.show(activity, card.getDescription() == null ? "" : card.getDescription());
            return;
        }
        Uri.Builder link = Uri.parse("dmlife://bindCard").buildUpon();
        LinkParams.put(link, "bankName", card.getBankName());
        LinkParams.put(link, "bankCode", card.getBankCode());
        // Name and ID number come from the screen's user info, not from the card. Without user
        // info they are not put at all.
        if (activity.userInfo != null) {
            LinkParams.put(link, "customerName", activity.userInfo.getUserName());
            LinkParams.put(link, "certificateNo", activity.userInfo.getIdCardNo());
        }
        LinkParams.put(link, "shortCardNo", card.getCardTail());
        LinkParams.put(link, "hbCardId", card.getCardId());
        // Always true here, because the chosen loan card is bound for investing.
        link.appendQueryParameter("isHbCardUseForInvest", "true");
        Navigator.getInstance().open(activity, link.build().toString());
    }
}
