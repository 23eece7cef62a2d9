package com.veltefen.cjjanalytics.track;

import java.util.HashMap;

/**
 * A screen that names itself to analytics: its page id, page name and extra page parameters
 * (null when it has none).
 */
public interface AnalyticsPage {
    String getPageId();

    String getPageName();

    /**
     * May return null, so callers check before reading parameters.
     */
    HashMap<String, String> getPageParams();
}
