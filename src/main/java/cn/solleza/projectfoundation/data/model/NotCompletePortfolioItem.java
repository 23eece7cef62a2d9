package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** One incomplete portfolio in the list. */
public class NotCompletePortfolioItem implements Serializable {
    /**
     * Fixed, so serialized copies still read after fields change.
     */
    private static final long serialVersionUID = 1L;
    private String portfolioId;
    private String portfolioName;
    /**
     * Amount and tradeTime are text as received, so parse them before any arithmetic or ordering.
     */
    private String amount;
    private String tradeTime;
    private String statusText;

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getStatusText() {
        return statusText;
    }
}
