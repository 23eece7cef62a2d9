package cn.solleza.projectfoundation.data.model;

/** One trade row (trade list, holding detail): type 1 purchase, 2 redeem, 3 bonus, 4 others, 5/6 adjustment, 7 event. */
public class TradeSummary {
    /**
     * Every field has a setter, unlike the other models, so rows can be built or changed in code.
     */
    private String txId;
    private String productName;
    private String productType;
    /**
     * This is null unless the row belongs to a portfolio.
     */
    private String portfolioId;
    private String tradeTime;
    /**
     * Status is display text, and statusColor is the colour it is drawn in.
     */
    private String status;
    private String statusColor;
    /**
     * This is text as received, so parse it before any arithmetic.
     */
    private String amount;
    /**
     * This holds the class's codes "1" to "7" as text, and "5" and "6" both mean adjustment.
     * Compare with equals.
     */
    private String tradeType;
    private String sendSerial;
    private String allotSerial;
    private String fundCode;
    private String fundType;
    private String accountType;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getSendSerial() {
        return sendSerial;
    }

    public void setSendSerial(String sendSerial) {
        this.sendSerial = sendSerial;
    }

    public String getAllotSerial() {
        return allotSerial;
    }

    public void setAllotSerial(String allotSerial) {
        this.allotSerial = allotSerial;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
