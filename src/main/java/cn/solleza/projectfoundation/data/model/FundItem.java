package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;
import java.util.List;

/** A fund one can transfer into, with the cards (balances) that can pay for it. */
public class FundItem implements Serializable {
    /**
     * Fixed, so serialized copies still read after fields are added. Serializing needs every
     * BankCardInfo in the list to be Serializable as well.
     */
    private static final long serialVersionUID = 1L;
    private String fundCode;
    private String fundName;
    /**
     * This is text, unlike the double minimums of the pay pages, so parse it before comparing
     * amounts.
     */
    private String minPurchaseAmount;
    private List<BankCardInfo> bankCards;

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getMinPurchaseAmount() {
        return minPurchaseAmount;
    }

    public List<BankCardInfo> getBankCards() {
        return bankCards;
    }
}
