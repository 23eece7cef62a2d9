package cn.solleza.projectfoundation.data.model;

import java.util.List;

/** Redeem terms of a portfolio: its products, the card paid into, limits and the fee estimate. */
public class RedeemInfo {
    private String title;
    private List<PortfolioProduct> products;
    private List<BankCard> bankCards;
    /**
     * The limits are primitive doubles, so an unsent limit reads 0.
     */
    private double availableAmount;
    private double minRedeemAmount;
    /**
     * This is an estimate shown as text and not a number to compute with.
     */
    private String feeText;

    public String getTitle() {
        return title;
    }

    public List<PortfolioProduct> getProducts() {
        return products;
    }

    public List<BankCard> getBankCards() {
        return bankCards;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public double getMinRedeemAmount() {
        return minRedeemAmount;
    }

    public String getFeeText() {
        return feeText;
    }
}
