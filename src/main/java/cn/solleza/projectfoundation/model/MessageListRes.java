package cn.solleza.projectfoundation.model;

import cn.solleza.foundation.network.Response;

import java.util.List;

/**
 * One page of a category's messages and the number of pages.
 */
public class MessageListRes extends Response {
    private List<MessageInfo> messages;
    private int pageNum;

    /**
     * This is null when the answer carried no list; there is no empty default.
     */
    public List<MessageInfo> getMessages() {
        return messages;
    }

    public int getPageNum() {
        return pageNum;
    }
}
