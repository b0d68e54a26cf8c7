/*
 * Read-only record of open work at a project site: project and site ids and names, job type,
 * status text, last completion and a nested WorkingHoursBean. With getters only, omitted ints read
 * 0 and strings null.
 */
package com.lornerel.commonlibrary.bean.calendar;

import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;

public class UnCompleteWorkBean {

    private int projectId;
    private String projectName;
    private int siteId;
    private String siteName;
    private String displayName;
    private String jobTypeName;
    private String statusDetail;
    /**
     * lastCompleteDate is text and lastToToday a separate int; nothing here derives one from the
     * other, so they agree only as far as the reply makes them.
     */
    private String lastCompleteDate;
    private int lastToToday;
    private WorkingHoursBean jobSubmit;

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

    public String getJobTypeName() {
        return jobTypeName;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getLastCompleteDate() {
        return lastCompleteDate;
    }

    public int getLastToToday() {
        return lastToToday;
    }

    public WorkingHoursBean getJobSubmit() {
        return jobSubmit;
    }
}
