package cn.solleza.projectfoundation.event;

import cn.solleza.projectfoundation.data.model.FeeRateInfo;

/**
 * The pay information was loaded again (e.g. after a card was bound): the fee rates and, in
 * cardInfo, the cards that can pay.
 */
public class ProductsUpdatedEvent {
    public FeeRateInfo feeRateInfo;
    public FeeRateInfo cardInfo;

    /**
     * One object fills both fields, so the fee rates and the cards come from the same answer.
     */
    public ProductsUpdatedEvent(FeeRateInfo info) {
        this.feeRateInfo = info;
        this.cardInfo = info;
    }
}
