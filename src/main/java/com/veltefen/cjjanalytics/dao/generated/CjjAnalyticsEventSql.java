package com.veltefen.cjjanalytics.dao.generated;

/**
 * Entity mapped to table "CJJ_ANALYTICS_EVENT_SQL": one recorded analytics event as JSON, and
 * whether it has been sent.
 */
public class CjjAnalyticsEventSql {

    /**
     * Null before insert, so the database assigns the key.
     */
    private Long id;
    private String cjjAnalyticsEventJson;
    /**
     * Boxed, so null is possible, although AnalyticsTracker stores false for new rows.
     */
    private Boolean isPosted;

    public CjjAnalyticsEventSql(Long id, String cjjAnalyticsEventJson, Boolean isPosted) {
        this.id = id;
        this.cjjAnalyticsEventJson = cjjAnalyticsEventJson;
        this.isPosted = isPosted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCjjAnalyticsEventJson() {
        return cjjAnalyticsEventJson;
    }

    public void setCjjAnalyticsEventJson(String cjjAnalyticsEventJson) {
        this.cjjAnalyticsEventJson = cjjAnalyticsEventJson;
    }

    public Boolean getIsPosted() {
        return isPosted;
    }

    public void setIsPosted(Boolean isPosted) {
        this.isPosted = isPosted;
    }

}
