package cn.solleza.projectfoundation.data.model;

/** One purchase fee tier (minAmount in units of 10,000 yuan; rateType FLOAT = a fraction, else a fixed fee) or one fee detail line (description, value). */
public class FeeRate {
    /**
     * In units of 10,000 yuan: 0.5 means 5,000 yuan.
     */
    private double minAmount;
    private String rateType;
    /**
     * Rates stay as the server's text; parse them before computing.
     */
    private String discountRate;
    private String originRate;
    private String description;
    private String value;

    public double getMinAmount() {
        return minAmount;
    }

    /**
     * "FLOAT" means the rate is a fraction; any other value means a fixed fee.
     */
    public String getRateType() {
        return rateType;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public String getOriginRate() {
        return originRate;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
