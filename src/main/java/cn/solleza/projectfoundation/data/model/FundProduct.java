package cn.solleza.projectfoundation.data.model;

/** A fund in lists, topics and search: code, name, yield and its status. */
public class FundProduct {
    private String fundCode;
    private String productName;
    private String productDesc;
    /**
     * Yield is kept as text as received, so parse it before sorting or comparing.
     */
    private String yield;
    private String yieldDesc;
    private String fundttType;
    private String status;

    public String getFundCode() {
        return fundCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getYield() {
        return yield;
    }

    public String getYieldDesc() {
        return yieldDesc;
    }

    public String getFundttType() {
        return fundttType;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only setter, so a list can change a fund's status in place while every other
     * field stays as received.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
