/*
 * Summary of one message: id, title, sender name and send time as text; Serializable, so it can be
 * passed in an Intent or Bundle.
 */
package com.lornerel.commonlibrary.bean;

import java.io.Serializable;

public class MessagesBean implements Serializable {

    private int messageId;
    private String messageTitle;
    private String sendUserName;
    private String sendTime;

    public int getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getSendTime() {
        return sendTime;
    }
}
