package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;
import java.util.List;

/** The outcome of a trade as the result pages show it (single fund or portfolio). */
public class TransactionResult implements Serializable {
    /**
     * There is no serialVersionUID, so field changes break copies serialized before them. The
     * fields up to noticeMessage describe a single fund, and the portfolio* fields a portfolio.
     */
    private String fundCode;
    private String fundName;
    private String tradeTime;
    private String statusText;
    private String statusColor;
    private String amount;
    /**
     * This holds the shares redeemed, as text, next to amount for redeem results.
     */
    private String redeemShare;
    private String stepOneTitle;
    private String stepOneDesc;
    private String stepTwoDesc;
    private String stepThreeDesc;
    /**
     * This is read only when the trade failed.
     */
    private String failReason;
    private List<String> messages;
    private String footerMessage;
    private String redeemTip;
    /**
     * This is a primitive int, so it is 0 unless set. NoticeMessage goes with it.
     */
    private int noticeFlag;
    private String noticeMessage;
    private String portfolioId;
    private String portfolioName;
    private String portfolioAmount;
    private String portfolioStatusText;
    private String portfolioStatusColor;
    private String portfolioStepOneDesc;
    /**
     * This is a primitive int, so an unsent progress reads 0.
     */
    private int portfolioProgress;
    private List<String> portfolioMessages;
    private String portfolioFooterMessage;
    /**
     * Each fund trade of a portfolio sits in one of six lists, split by purchase or redeem and by
     * failed, processing or success. Any of the lists may be null.
     */
    private List<PortfolioTrade> failedPurchases;
    private List<PortfolioTrade> processingPurchases;
    private List<PortfolioTrade> successPurchases;
    private List<PortfolioTrade> failedRedeems;
    private List<PortfolioTrade> processingRedeems;
    private List<PortfolioTrade> successRedeems;
    /**
     * This stays null unless an activity is sent. PendingActivity must stay Serializable for this
     * class to serialize.
     */
    private PendingActivity pendingActivity;

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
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

    public String getRedeemShare() {
        return redeemShare;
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

    public String getFailReason() {
        return failReason;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getFooterMessage() {
        return footerMessage;
    }

    public String getRedeemTip() {
        return redeemTip;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getPortfolioAmount() {
        return portfolioAmount;
    }

    public String getPortfolioStatusText() {
        return portfolioStatusText;
    }

    public String getPortfolioStatusColor() {
        return portfolioStatusColor;
    }

    public String getPortfolioStepOneDesc() {
        return portfolioStepOneDesc;
    }

    public int getPortfolioProgress() {
        return portfolioProgress;
    }

    public List<String> getPortfolioMessages() {
        return portfolioMessages;
    }

    public String getPortfolioFooterMessage() {
        return portfolioFooterMessage;
    }

    public List<PortfolioTrade> getFailedPurchases() {
        return failedPurchases;
    }

    public List<PortfolioTrade> getProcessingPurchases() {
        return processingPurchases;
    }

    public List<PortfolioTrade> getSuccessPurchases() {
        return successPurchases;
    }

    public List<PortfolioTrade> getFailedRedeems() {
        return failedRedeems;
    }

    public List<PortfolioTrade> getProcessingRedeems() {
        return processingRedeems;
    }

    public List<PortfolioTrade> getSuccessRedeems() {
        return successRedeems;
    }

    public PendingActivity getPendingActivity() {
        return pendingActivity;
    }
}
