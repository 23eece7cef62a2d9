package cn.solleza.projectfoundation.model;

import cn.solleza.foundation.network.Response;

import java.util.List;

/**
 * One page of pushed news and the number of pages.
 */
public class NewsListRes extends Response {
    /**
     * The field is named messages, but each entry is a news record wrapping a NewsItem's JSON.
     */
    private List<NewsRecord> messages;
    private int pageNum;

    public List<NewsRecord> getMessages() {
        return messages;
    }

    public int getPageNum() {
        return pageNum;
    }
}
