/*
 * Read-only summary row of a message list: an int category, a count, a title and a time as text;
 * omitted ints read 0 and strings null.
 */
package com.lornerel.commonlibrary.bean.message;

public class MessageListBean {

    private int messageCategory;
    private int count;
    private String messageTitle;
    private String messageTime;

    public int getMessageCategory() {
        return messageCategory;
    }

    public int getCount() {
        return count;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageTime() {
        return messageTime;
    }
}
