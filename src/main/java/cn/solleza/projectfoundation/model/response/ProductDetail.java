package cn.solleza.projectfoundation.model.response;

/** A fund's details as the holding page shows them (performance benchmark). */
public class ProductDetail {
    /**
     * Every field has a setter, so an instance can also be built in code, not only filled by a
     * mapper.
     */
    private String fundCode;
    private String fundName;
    private String benchmarkTitle;
    private String benchmarkTypeDesc;
    /**
     * A string, so any percent sign is kept as given; nothing here parses it.
     */
    private String benchmarkPercent;

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getBenchmarkTitle() {
        return benchmarkTitle;
    }

    public void setBenchmarkTitle(String benchmarkTitle) {
        this.benchmarkTitle = benchmarkTitle;
    }

    public String getBenchmarkTypeDesc() {
        return benchmarkTypeDesc;
    }

    public void setBenchmarkTypeDesc(String benchmarkTypeDesc) {
        this.benchmarkTypeDesc = benchmarkTypeDesc;
    }

    public String getBenchmarkPercent() {
        return benchmarkPercent;
    }

    public void setBenchmarkPercent(String benchmarkPercent) {
        this.benchmarkPercent = benchmarkPercent;
    }
}
