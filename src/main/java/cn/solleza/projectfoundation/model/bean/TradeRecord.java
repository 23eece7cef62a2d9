package cn.solleza.projectfoundation.model.bean;

import java.io.Serializable;

/** One trade of an incomplete portfolio. */
public class TradeRecord implements Serializable {
    /**
     * Fixed so that serialised records stay readable across builds. Change it only when the field
     * layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private String txId;
    private String productName;
    private String tradeTime;
    private String tradeStatus;
    private String tradeAmount;
    /**
     * A colour as a string; nothing here parses it.
     */
    private String statusColor;

    public String getTxId() {
        return txId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public String getStatusColor() {
        return statusColor;
    }
}
