package cn.solleza.projectfoundation.model.response;

import cn.solleza.projectfoundation.data.model.TradeSummary;

import java.util.List;

/** The trades of one holding. */
public class TradeHistorySummary {
    /**
     * May be null rather than empty; setTrades replaces the whole list.
     */
    private List<TradeSummary> trades;

    public List<TradeSummary> getTrades() {
        return trades;
    }

    public void setTrades(List<TradeSummary> trades) {
        this.trades = trades;
    }
}
