package cn.solleza.projectfoundation.model.response;

import java.util.List;

/** The trades of one holding. */
public class TradeHistorySummary {
    private List<cn.solleza.projectfoundation.data.model.TradeSummary> trades;

    public List<cn.solleza.projectfoundation.data.model.TradeSummary> getTrades() {
        return trades;
    }

    public void setTrades(List<cn.solleza.projectfoundation.data.model.TradeSummary> trades) {
        this.trades = trades;
    }
}
