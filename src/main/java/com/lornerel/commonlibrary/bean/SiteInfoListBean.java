/*
 * A site's messages plus a notice flag, whose getter is getNotice, not isNotice.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class SiteInfoListBean {

    private boolean notice;
    private List<MessagesBean> messages;

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public boolean getNotice() {
        return notice;
    }
}
