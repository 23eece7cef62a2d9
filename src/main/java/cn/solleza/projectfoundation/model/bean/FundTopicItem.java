package cn.solleza.projectfoundation.model.bean;

/** A hot fund topic with its leading fund. */
public class FundTopicItem {
    private String topicCode;
    private String topicName;
    private String topicDesc;
    private String productCode;
    private String productName;
    private String productDesc;
    /**
     * yield is a string, so its format is whatever was stored. Nothing here parses it or checks it
     * against yieldDesc.
     */
    private String yield;
    private String yieldDesc;

    public String getTopicCode() {
        return topicCode;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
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

    public String getYield() {
        return yield;
    }

    public String getYieldDesc() {
        return yieldDesc;
    }
}
