package cn.solleza.projectfoundation.data.model;

/** A product's buying information shown with its page. */
public class FinanceProductInfo {
    private String productCode;
    private String productName;
    private String fundttType;
    private String minBuyAmount;
    private String riskLevel;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getFundttType() {
        return fundttType;
    }

    public String getMinBuyAmount() {
        return minBuyAmount;
    }

    public String getRiskLevel() {
        return riskLevel;
    }
}
