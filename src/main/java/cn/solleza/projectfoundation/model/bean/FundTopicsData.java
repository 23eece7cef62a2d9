package cn.solleza.projectfoundation.model.bean;

import java.util.List;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.model.BannerItem;

/** The fund topics page: banners, hot topics and top funds. */
public class FundTopicsData {
    /**
     * Each list may be null rather than empty, since nothing here initialises them. The titles are
     * separate strings, so a list can be present without its title.
     */
    private List<BannerItem> banners;
    private String hotTopicTitle;
    private List<FundTopicItem> hotTopics;
    private String topFundTitle;
    private List<FundProduct> topFunds;

    public List<BannerItem> getBanners() {
        return banners;
    }

    public String getHotTopicTitle() {
        return hotTopicTitle;
    }

    public List<FundTopicItem> getHotTopics() {
        return hotTopics;
    }

    public String getTopFundTitle() {
        return topFundTitle;
    }

    public List<FundProduct> getTopFunds() {
        return topFunds;
    }
}
