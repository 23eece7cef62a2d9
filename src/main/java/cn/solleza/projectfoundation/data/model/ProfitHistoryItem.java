package cn.solleza.projectfoundation.data.model;

/** One day's profit of a holding. */
public class ProfitHistoryItem {
    private String date;
    /**
     * Both values are kept as text, so parse profit before summing or charting.
     */
    private String profit;

    public String getDate() {
        return date;
    }

    public String getProfit() {
        return profit;
    }
}
