/*
 * Serializable share request: most fields are filled with setters and all are read with getters.
 */
package com.lornerel.commonlibrary.bean;

import java.io.Serializable;

/**
 * What ShareActivity shares: shareType "share_url" (url) or "share_mini_app" (miniAppUserName, miniAppPath); icon is a drawable id.
 */
public class ShareBean implements Serializable {

    /**
     * shareType decides which of the other fields apply, so set it together with the fields of
     * that type.
     */
    private String shareType;
    private String url;
    private String title;
    private String desc;
    private int icon;
    /**
     * miniAppUserName and miniAppPath have no setters, so nothing in this class assigns them.
     */
    private String miniAppUserName;
    private String miniAppPath;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getMiniAppUserName() {
        return miniAppUserName;
    }

    public String getMiniAppPath() {
        return miniAppPath;
    }
}
