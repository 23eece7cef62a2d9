package cn.solleza.projectfoundation.data.model;

import cn.solleza.projectfoundation.model.bean.TradeRecord;

import java.io.Serializable;
import java.util.List;

/** The incomplete portfolios of a user: reminder, one page of them, and (when it is about one portfolio) its id, name, trades and the amount it still lacks. */
public class NotCompletePortfolio implements Serializable {
    /**
     * Serializing also needs the list elements, NotCompletePortfolioItem and TradeRecord, to be
     * Serializable.
     */
    private static final long serialVersionUID = 1L;
    private String reminderText;
    /**
     * This is a primitive, so it is 0 unless set.
     */
    private int pageNo;
    private boolean hasMore;
    private List<NotCompletePortfolioItem> portfolios;
    /**
     * The fields from here down are about one portfolio and stay null when the answer is only the
     * list.
     */
    private String portfolioId;
    private String portfolioName;
    private List<TradeRecord> trades;
    /**
     * This is the amount the portfolio still lacks, as text.
     */
    private String portfolioAmount;

    public String getReminderText() {
        return reminderText;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<NotCompletePortfolioItem> getPortfolios() {
        return portfolios;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public List<TradeRecord> getTrades() {
        return trades;
    }

    public String getPortfolioAmount() {
        return portfolioAmount;
    }
}
