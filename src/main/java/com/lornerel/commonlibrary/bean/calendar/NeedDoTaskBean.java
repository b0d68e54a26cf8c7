/*
 * One pending task: the user, project and site with their ids and names, a display name, a crc
 * string, start and end times as text, and lastToToday.
 */
package com.lornerel.commonlibrary.bean.calendar;

public class NeedDoTaskBean {

    private int userId;
    private String userName;
    private int projectId;
    private String projectName;
    private int siteId;
    private String siteName;
    private String displayName;
    private String crc;
    /**
     * startTime and endTime stay strings in whatever format the response uses, so parse them
     * before comparing.
     */
    private String startTime;
    private String endTime;
    private int lastToToday;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCrc() {
        return crc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * lastToToday is stored as received and is not computed here from startTime or endTime.
     */
    public int getLastToToday() {
        return lastToToday;
    }
}
