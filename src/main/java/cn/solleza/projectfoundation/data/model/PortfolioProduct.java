package cn.solleza.projectfoundation.data.model;

import cn.solleza.projectfoundation.model.bean.TipItem;

/** A fund of a portfolio when adding to it: the amount and a note on changes. */
public class PortfolioProduct {
    private String name;
    private String fundCode;
    /**
     * This is a boxed Double and null when not sent, so unboxing it into a double throws
     * NullPointerException. The same holds for shares.
     */
    private Double amount;
    /** the shares held, when redeeming */
    private Double shares;
    private TipItem changeTip;

    public String getName() {
        return name;
    }

    public String getFundCode() {
        return fundCode;
    }

    public Double getAmount() {
        return amount;
    }

    public TipItem getChangeTip() {
        return changeTip;
    }

    public Double getShares() {
        return shares;
    }
}
