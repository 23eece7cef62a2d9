package cn.solleza.projectfoundation.data.model;

import java.util.List;

/** What the bank-card pay page shows: the product, the fee tiers and details, and the cards that can pay. */
public class FeeRateInfo {
    /**
     * The three lists are returned as held and stay null unless filled in; an empty list and an
     * absent one differ.
     */
    private String productName;
    /**
     * This is a primitive double, so it reads 0 unless set, and a missing minimum cannot be told
     * from a minimum of 0.
     */
    private double minBuyAmount;
    private List<FeeRate> feeRates;
    private List<FeeRate> feeDetails;
    private List<BankCard> bankCards;

    public String getProductName() {
        return productName;
    }

    public double getMinBuyAmount() {
        return minBuyAmount;
    }

    public List<FeeRate> getFeeRates() {
        return feeRates;
    }

    public List<FeeRate> getFeeDetails() {
        return feeDetails;
    }

    public List<BankCard> getBankCards() {
        return bankCards;
    }
}
