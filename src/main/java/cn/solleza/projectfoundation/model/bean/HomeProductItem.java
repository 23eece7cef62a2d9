package cn.solleza.projectfoundation.model.bean;

/** A product block of the finance home: 001 money products, 002 featured, else funds. */
public class HomeProductItem {
    /**
     * Kept as a string so codes like "001" keep their leading zeros. Per the class doc, any value
     * other than 001 or 002 means funds.
     */
    private String type;
    private String banner;
    private String desc;
    private String productCode;
    private String productName;
    private String productDesc;
    private String fundttType;
    /**
     * rate, unit and minBuy are display strings, each paired with its own desc caption. Nothing
     * here formats or checks them.
     */
    private String rate;
    private String rateDesc;
    private String unit;
    private String unitDesc;
    private String minBuy;
    private String minBuyDesc;

    public String getType() {
        return type;
    }

    public String getBanner() {
        return banner;
    }

    public String getDesc() {
        return desc;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getFundttType() {
        return fundttType;
    }

    public String getRate() {
        return rate;
    }

    public String getRateDesc() {
        return rateDesc;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public String getMinBuy() {
        return minBuy;
    }

    public String getMinBuyDesc() {
        return minBuyDesc;
    }
}
