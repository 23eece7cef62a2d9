package cn.solleza.projectfoundation.model.bean;

/** One held product on the assets page; holdStatus 1 = fully redeemed (shown collapsed). */
public class HeldProduct {
    private String productId;
    private String productName;
    private String productCode;
    private String fundType;
    private String accountType;
    private String portfolioId;
    /**
     * Amounts and profits are display strings; nothing here parses them.
     */
    private String totalAmount;
    private String accumulateAmount;
    private String lastDayProfit;
    /**
     * An int, so it reads 0 when absent. An unset status therefore never reads as fully redeemed
     * (1).
     */
    private int holdStatus;
    private String unconfirmedText;
    /**
     * A string, not a boolean; nothing in this class interprets it.
     */
    private String profitUpdatedFlag;
    private String experimentalAmount;
    private String experimentalAmountLabel;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getFundType() {
        return fundType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAccumulateAmount() {
        return accumulateAmount;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public int getHoldStatus() {
        return holdStatus;
    }

    public String getUnconfirmedText() {
        return unconfirmedText;
    }

    public String getProfitUpdatedFlag() {
        return profitUpdatedFlag;
    }

    public String getExperimentalAmount() {
        return experimentalAmount;
    }

    public String getExperimentalAmountLabel() {
        return experimentalAmountLabel;
    }
}
