package cn.solleza.projectfoundation.model.bean;

import java.util.List;

/** One category of held products (e.g. funds, money funds, portfolios "000") on the assets page. */
public class HeldCategory {
    private String categoryCode;
    private String title;
    private String amount;
    private String lastDayProfit;
    /**
     * A colour as a string; nothing here parses or validates it.
     */
    private String backgroundColor;
    /**
     * May be null rather than empty; nothing here initialises it.
     */
    private List<HeldProduct> products;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public List<HeldProduct> getProducts() {
        return products;
    }
}
