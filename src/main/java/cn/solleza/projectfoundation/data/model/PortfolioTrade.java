package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** One fund's trade inside a portfolio trade. */
public class PortfolioTrade implements Serializable {
    /**
     * There is no serialVersionUID, so field changes break copies serialized before them.
     */
    private String txId;
    private String fundCode;
    private String productName;
    private String tradeTime;
    private String statusText;
    /**
     * This is text as received, so parse it before summing a portfolio's trades.
     */
    private String amount;
    /**
     * A purchase and a redeem each have their own colour, so read the one matching the trade's
     * kind.
     */
    private String statusColor;
    private String redeemStatusColor;

    public String getTxId() {
        return txId;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getRedeemStatusColor() {
        return redeemStatusColor;
    }
}
