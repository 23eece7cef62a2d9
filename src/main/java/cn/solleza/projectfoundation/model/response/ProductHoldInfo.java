package cn.solleza.projectfoundation.model.response;

import java.util.List;

/** A holding's detail: amounts, last-day profit breakdown, return curve, states of redeem, purchase and dividend. */
public class ProductHoldInfo {
    private String fundType;
    private String productType;
    private String channelId;
    private String assetDetailUrl;
    /**
     * The amounts, profits and shares are display strings; nothing here parses them.
     */
    private String totalAsset;
    private String accumulateProfit;
    private String lastDayProfit;
    private String lastDayProfitLabel;
    private String dataDate;
    /**
     * An int, so it reads 0 when absent; the meaning of each value is not fixed here.
     */
    private int workdayFlag;
    /**
     * These four are boxed Doubles and stay null when absent, unlike the int fields. Assigning one
     * to a double unboxes it and throws NullPointerException when it is null.
     */
    private Double netChange;
    private Double mediaFee;
    private Double bonus;
    private Double adjustment;
    private String notAssignedProfit;
    private String holdShares;
    private String experientialAmount;
    private String experientialUrl;
    private String higherProductReminder;
    private String broadcast;
    /**
     * The status and method codes are ints that read 0 when absent, so an absent code cannot be
     * told from code 0.
     */
    private int redeemStatus;
    private int purchaseStatus;
    private int dividendMethod;
    /**
     * May be null rather than empty. Each entry is one point of the return curve.
     */
    private List<ReturnRate> returnRates;

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAssetDetailUrl() {
        return assetDetailUrl;
    }

    public void setAssetDetailUrl(String assetDetailUrl) {
        this.assetDetailUrl = assetDetailUrl;
    }

    public String getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(String totalAsset) {
        this.totalAsset = totalAsset;
    }

    public String getAccumulateProfit() {
        return accumulateProfit;
    }

    public void setAccumulateProfit(String accumulateProfit) {
        this.accumulateProfit = accumulateProfit;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public void setLastDayProfit(String lastDayProfit) {
        this.lastDayProfit = lastDayProfit;
    }

    public String getLastDayProfitLabel() {
        return lastDayProfitLabel;
    }

    public void setLastDayProfitLabel(String lastDayProfitLabel) {
        this.lastDayProfitLabel = lastDayProfitLabel;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public int getWorkdayFlag() {
        return workdayFlag;
    }

    public void setWorkdayFlag(int workdayFlag) {
        this.workdayFlag = workdayFlag;
    }

    /**
     * May return null; check before unboxing to double.
     */
    public Double getNetChange() {
        return netChange;
    }

    public void setNetChange(Double netChange) {
        this.netChange = netChange;
    }

    public Double getMediaFee() {
        return mediaFee;
    }

    public void setMediaFee(Double mediaFee) {
        this.mediaFee = mediaFee;
    }

    public Double getBonus() {
        return bonus;
    }

    public void setBonus(Double bonus) {
        this.bonus = bonus;
    }

    public Double getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(Double adjustment) {
        this.adjustment = adjustment;
    }

    public String getNotAssignedProfit() {
        return notAssignedProfit;
    }

    public void setNotAssignedProfit(String notAssignedProfit) {
        this.notAssignedProfit = notAssignedProfit;
    }

    public String getHoldShares() {
        return holdShares;
    }

    public void setHoldShares(String holdShares) {
        this.holdShares = holdShares;
    }

    public String getExperientialAmount() {
        return experientialAmount;
    }

    public void setExperientialAmount(String experientialAmount) {
        this.experientialAmount = experientialAmount;
    }

    public String getExperientialUrl() {
        return experientialUrl;
    }

    public void setExperientialUrl(String experientialUrl) {
        this.experientialUrl = experientialUrl;
    }

    public String getHigherProductReminder() {
        return higherProductReminder;
    }

    public void setHigherProductReminder(String higherProductReminder) {
        this.higherProductReminder = higherProductReminder;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public int getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(int redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public int getDividendMethod() {
        return dividendMethod;
    }

    public void setDividendMethod(int dividendMethod) {
        this.dividendMethod = dividendMethod;
    }

    public List<ReturnRate> getReturnRates() {
        return returnRates;
    }

    public void setReturnRates(List<ReturnRate> returnRates) {
        this.returnRates = returnRates;
    }
}
