package cn.solleza.projectfoundation.data.model;

import java.util.List;

/** One trade with its progress (0 failed, 1..4 steps) and confirmed figures; the special* fields are for product type 2. */
public class TradeDetail {
    private String productName;
    private String tradeTime;
    private String statusText;
    private String statusColor;
    private String amount;
    private String tradeType;
    private String subType;
    /**
     * Status is the raw code, while statusText and statusColor are what is shown.
     */
    private String status;
    /**
     * Progress is 0 when the trade failed and 1 to 4 for steps. As a primitive it is also 0 when
     * unsent, so an unsent progress reads as failed.
     */
    private int progress;
    /**
     * This goes with progress 0.
     */
    private String failReason;
    /**
     * Only step one has a title and only steps one to three have descriptions, so step four has
     * neither.
     */
    private String stepOneTitle;
    private String stepOneDesc;
    private String stepTwoDesc;
    private String stepThreeDesc;
    /**
     * The confirmed figures are text as received and stay null until the trade is confirmed.
     */
    private String confirmedAmount;
    private String confirmedShares;
    private String confirmedNetValue;
    private String confirmedFee;
    /**
     * Read these instead of the plain fields for product type 2. No field in this class says which
     * set applies.
     */
    private String specialProductName;
    private String specialTradeTime;
    private String specialStatusText;
    private String specialStatusColor;
    private String specialAmount;
    private String specialStepOneDesc;
    /**
     * For a portfolio trade, this holds each fund's part.
     */
    private List<PortfolioTrade> portfolioTrades;

    public String getProductName() {
        return productName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getSubType() {
        return subType;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getStepOneTitle() {
        return stepOneTitle;
    }

    public String getStepOneDesc() {
        return stepOneDesc;
    }

    public String getStepTwoDesc() {
        return stepTwoDesc;
    }

    public String getStepThreeDesc() {
        return stepThreeDesc;
    }

    public String getConfirmedAmount() {
        return confirmedAmount;
    }

    public String getConfirmedShares() {
        return confirmedShares;
    }

    public String getConfirmedNetValue() {
        return confirmedNetValue;
    }

    public String getConfirmedFee() {
        return confirmedFee;
    }

    public String getSpecialProductName() {
        return specialProductName;
    }

    public String getSpecialTradeTime() {
        return specialTradeTime;
    }

    public String getSpecialStatusText() {
        return specialStatusText;
    }

    public String getSpecialStatusColor() {
        return specialStatusColor;
    }

    public String getSpecialAmount() {
        return specialAmount;
    }

    public String getSpecialStepOneDesc() {
        return specialStepOneDesc;
    }

    public List<PortfolioTrade> getPortfolioTrades() {
        return portfolioTrades;
    }
}
