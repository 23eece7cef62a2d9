package cn.solleza.projectfoundation.data.model;

import java.util.List;

/** What the portfolio pay page shows: titles, funds, fee range, minimum and cards. */
public class PortfolioPayInfo {
    private String title;
    private String appendTitle;
    private String feeText;
    /**
     * The fee range is a pair of primitive doubles, so both read 0 unless set.
     */
    private double minFeeRate;
    private double maxFeeRate;
    /**
     * This is a primitive, so a missing minimum reads as 0.
     */
    private double minBuyAmount;
    /**
     * Products carry each fund's ratio of the amount. appendProducts carry fixed amounts for
     * adding to a portfolio.
     */
    private List<ProductInfo> products;
    private List<PortfolioProduct> appendProducts;
    private List<BankCard> bankCards;

    public String getTitle() {
        return title;
    }

    public String getAppendTitle() {
        return appendTitle;
    }

    public String getFeeText() {
        return feeText;
    }

    public double getMinFeeRate() {
        return minFeeRate;
    }

    public double getMaxFeeRate() {
        return maxFeeRate;
    }

    public double getMinBuyAmount() {
        return minBuyAmount;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    public List<PortfolioProduct> getAppendProducts() {
        return appendProducts;
    }

    public List<BankCard> getBankCards() {
        return bankCards;
    }
}
