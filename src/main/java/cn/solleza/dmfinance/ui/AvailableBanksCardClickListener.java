package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.DebitCard;

/**
 * A loan debit card row: a usable one (status 1) opens the binding form for it, prefilled with
 * its holder and tail (the card itself is known by hbCardId); any other shows its description.
 */
public class AvailableBanksCardClickListener implements View.OnClickListener {
    private final AvailableBanksActivity activity;
    private final DebitCard card;

    public AvailableBanksCardClickListener(AvailableBanksActivity activity, DebitCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (1 != card.getStatus()) {
            ToastUtils.show(activity, card.getDescription() == null ? "" : card.getDescription());
            return;
        }
        // Unlike AddHBCardClickListener, the holder's name, ID number and mobile come from the
        // card itself.
        Uri.Builder link = bindCardLink(activity, card.getBankName(), card.getBankCode());
        LinkParams.put(link, "customerName", card.getCustomerName());
        LinkParams.put(link, "certificateNo", card.getCertificateNo());
        LinkParams.put(link, "mobile", card.getMobile());
        LinkParams.put(link, "shortCardNo", card.getCardTail());
        LinkParams.put(link, "hbCardId", card.getCardId());
        // Always true here, because the loan card is bound for investing.
        link.appendQueryParameter("isHbCardUseForInvest", "true");
        Navigator.getInstance().open(activity, link.build().toString());
    }

    /** dmlife://bindCard for a bank, carrying the flow parameters this screen was opened with. */
    static Uri.Builder bindCardLink(AvailableBanksActivity activity, String bankName, String bankCode) {
        // Carries the parameters this screen was opened with. The two flags are always sent, as
        // "true" or "false"; the other values go through LinkParams.put.
        Uri.Builder link = Uri.parse("dmlife://bindCard").buildUpon();
        LinkParams.put(link, "bankName", bankName);
        LinkParams.put(link, "bankCode", bankCode);
        LinkParams.put(link, "accountType", activity.accountType);
        LinkParams.put(link, "fundttType", activity.fundttType);
        LinkParams.put(link, "fundCode", activity.fundCode);
        LinkParams.put(link, "callbackKey", activity.callbackKey);
        link.appendQueryParameter("isOpenAccount", String.valueOf(activity.isOpenAccount));
        link.appendQueryParameter("isPortfolioPay", String.valueOf(activity.isPortfolioPay));
        LinkParams.put(link, "portfolioCode", activity.portfolioCode);
        LinkParams.put(link, "portfolioAmount", activity.portfolioAmount);
        return link;
    }
}
