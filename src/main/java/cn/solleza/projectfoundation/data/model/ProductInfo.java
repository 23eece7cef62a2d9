package cn.solleza.projectfoundation.data.model;

/** A fund of a portfolio: its share (ratio) of the amount, or the amount to complement. */
public class ProductInfo {
    private String name;
    private String fundCode;
    /**
     * These are primitive doubles, so an unsent ratio or complement amount reads 0.
     */
    private double ratio;
    private double complementAmount;

    public String getName() {
        return name;
    }

    public String getFundCode() {
        return fundCode;
    }

    public double getRatio() {
        return ratio;
    }

    public double getComplementAmount() {
        return complementAmount;
    }
}
