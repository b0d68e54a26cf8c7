/*
 * A row in the list of work-hour types, tied to a project and a site by id and name. It is
 * Serializable, and setters for projectName, siteId, siteName and itemType let code complete rows
 * or build header rows itself.
 */
package com.lornerel.commonlibrary.bean.project;

import java.io.Serializable;

/**
 * A work-hour type; jobCode holds the job type number as text. itemType 101/102 marks the list's header rows.
 */
public class SelectWorkHourTypeListBean implements Serializable {

    private int id;
    /**
     * Being text, jobCode must be parsed before it is compared with an int, so "12" has to become
     * 12 first.
     */
    private String jobCode;
    private String jobName;
    private int projectId;
    private String projectName;
    private int siteId;
    private String siteName;
    /**
     * Parsed rows that lack itemType read 0, which is neither header value.
     */
    private int itemType;

    public int getId() {
        return id;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getJobName() {
        return jobName;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
