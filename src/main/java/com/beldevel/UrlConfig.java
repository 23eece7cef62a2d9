package com.beldevel;

import cn.solleza.projectfoundation.config.ServerConfig;

/**
 * Addresses of the loan module's help pages on the server. The home screen's manual entries are
 * dmlife links to the web screen ({@code wm}, which opens {@code relativeUrl} under the server's
 * base URL); the FAQ address is a plain web address for the loan module's web view.
 */
public class UrlConfig {

    private static String webPage(String name) {
        return "dmlife://wm?relativeUrl=/pages/" + name + ".html";
    }

    public static String getDebitProcessUrl() {
        return webPage("debitProcess");
    }

    public static String getRepayGuideUrl() {
        return webPage("repayGuide");
    }

    public static String getHotQuestionsUrl() {
        return webPage("hotQuestions");
    }

    public static String getCustomerServiceUrl() {
        return webPage("customerService");
    }

    public static String getCommonProblemUrl() {
        // A full server address instead, since the loan web view loads it directly rather than
        // through a dmlife link.
        return ServerConfig.getInstance().getUrl("/pages/commonProblem.html");
    }
}
