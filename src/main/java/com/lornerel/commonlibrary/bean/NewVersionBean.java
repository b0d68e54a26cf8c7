/*
 * Holds one app version record as plain fields with matching get/set pairs and no logic; whatever
 * fills it decides every value, and unset fields stay at 0 or null.
 */
package com.lornerel.commonlibrary.bean;

public class NewVersionBean {

    private int appType;
    /**
     * Stored as a double, so two versions order by numeric value, e.g. 2.1 is greater than 2.05.
     */
    private double appVersion;
    /**
     * Kept as the raw text it was given; nothing here parses or validates it.
     */
    private String createTime;
    private int id;
    private String upgradeMessage;
    private int upgradeType;
    private String urlAddress;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public double getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(double appVersion) {
        this.appVersion = appVersion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }
}
