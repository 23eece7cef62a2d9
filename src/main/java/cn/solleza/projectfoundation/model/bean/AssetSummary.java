package cn.solleza.projectfoundation.model.bean;

import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;

import java.util.List;

/** The user's assets: totals, held categories and the incomplete-portfolio reminder. */
public class AssetSummary {
    /**
     * No constructor or setter assigns these fields. They stay null unless filled from outside the
     * class, for example by a JSON mapper, so callers must null-check the list and the reminder.
     */
    private String totalAsset;
    private String lastDayProfit;
    private String accumulateProfit;
    private String updatedAt;
    private String experientialAmount;
    private String experientialLink;
    private List<HeldCategory> categories;
    private NotCompletePortfolio notCompletePortfolio;

    public String getTotalAsset() {
        return totalAsset;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public String getAccumulateProfit() {
        return accumulateProfit;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getExperientialAmount() {
        return experientialAmount;
    }

    public String getExperientialLink() {
        return experientialLink;
    }

    public List<HeldCategory> getCategories() {
        return categories;
    }

    public NotCompletePortfolio getNotCompletePortfolio() {
        return notCompletePortfolio;
    }
}
