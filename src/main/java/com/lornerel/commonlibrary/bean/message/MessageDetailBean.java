/*
 * Holds one message's content text; null when the reply omits it.
 */
package com.lornerel.commonlibrary.bean.message;

public class MessageDetailBean {

    private String messageContent;

    public String getMessageContent() {
        return messageContent;
    }
}
