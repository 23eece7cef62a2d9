package cn.solleza.projectfoundation.data.model;

/** The fund a transfer leaves. */
public class FundDetail {
    private String fundCode;
    private String fundName;

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }
}
