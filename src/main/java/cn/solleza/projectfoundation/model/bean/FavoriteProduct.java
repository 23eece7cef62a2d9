package cn.solleza.projectfoundation.model.bean;

/** A product the user added to the favourites, with its returns. */
public class FavoriteProduct {
    private String productCode;
    private String productName;
    private String date;
    /**
     * The return ratios and the date are display strings, not numbers or dates. Nothing here
     * parses them, so compare or sort them only after converting.
     */
    private String profitRatioLastThreeMonths;
    private String profitRatioTip;
    private String profitRatioSinceFavorited;
    private String desc;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getDate() {
        return date;
    }

    public String getProfitRatioLastThreeMonths() {
        return profitRatioLastThreeMonths;
    }

    public String getProfitRatioTip() {
        return profitRatioTip;
    }

    public String getProfitRatioSinceFavorited() {
        return profitRatioSinceFavorited;
    }

    public String getDesc() {
        return desc;
    }
}
