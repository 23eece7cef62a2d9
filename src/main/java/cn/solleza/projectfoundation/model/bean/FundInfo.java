package cn.solleza.projectfoundation.model.bean;

/** The fund a redeem form is for: name and redeemable shares. */
public class FundInfo {
    private String fundCode;
    private String fundName;
    /**
     * A primitive double, so it reads 0.0 when never set; an absent amount and a zero amount look
     * the same.
     */
    private double redeemableAmount;

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public double getRedeemableAmount() {
        return redeemableAmount;
    }
}
