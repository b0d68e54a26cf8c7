/*
 * Serializable record of one work-hour entry: job type, project and site, a status, remark and
 * creation time, time amounts and counts, a run of milestone dates as strings, a document name and
 * the subjects involved. UnCompleteWorkBean nests one as jobSubmit, and WorkingHoursListBean pages
 * through them. Only projectId, projectName, siteId and siteName have setters, so code can set the
 * project and site on an entry, while every other field is fixed by parsing.
 */
package com.lornerel.commonlibrary.bean.project;

import java.io.Serializable;
import java.util.List;

public class WorkingHoursBean implements Serializable {

    private int id;
    private int jobTypeId;
    private String jobTypeName;
    private int projectId;
    private String projectName;
    private int siteId;
    private String siteName;
    /**
     * status is a bare int, and its values are not named here.
     */
    private int status;
    private String remark;
    private String createTime;
    /**
     * jobTime and jobTime2 are doubles, so fractional amounts such as 1.5 survive parsing, unlike
     * the int counts below.
     */
    private double jobTime;
    private double jobTime2;
    private int jobCount;
    private int crfPages;
    private int prescreenCount;
    private int meetCount;
    /**
     * Every date from here on is a String; nothing parses, orders or validates them.
     */
    private String operationDate;
    private String kickOffDate;
    private String docReceiveDate;
    private String siteSubmitDate;
    private String siteApproveDate;
    private String siteSignDate;
    private String sponsorSignDate;
    private String piSubmitDate;
    private String piSignDate;
    private String ecSubmitDate;
    private String ecApproveDate;
    private String documentsName;
    /**
     * Inside this class SubjectsBean means the nested class below, not the top-level project
     * SubjectsBean, so the list holds WorkingHoursBean.SubjectsBean items.
     */
    private List<SubjectsBean> subjects;

    public int getId() {
        return id;
    }

    public int getJobTypeId() {
        return jobTypeId;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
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

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getJobTime() {
        return jobTime;
    }

    public double getJobTime2() {
        return jobTime2;
    }

    public int getJobCount() {
        return jobCount;
    }

    public int getCrfPages() {
        return crfPages;
    }

    public int getPrescreenCount() {
        return prescreenCount;
    }

    public int getMeetCount() {
        return meetCount;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public String getKickOffDate() {
        return kickOffDate;
    }

    public String getDocReceiveDate() {
        return docReceiveDate;
    }

    public String getSiteSubmitDate() {
        return siteSubmitDate;
    }

    public String getSiteApproveDate() {
        return siteApproveDate;
    }

    public String getSiteSignDate() {
        return siteSignDate;
    }

    public String getSponsorSignDate() {
        return sponsorSignDate;
    }

    public String getPiSubmitDate() {
        return piSubmitDate;
    }

    public String getPiSignDate() {
        return piSignDate;
    }

    public String getEcSubmitDate() {
        return ecSubmitDate;
    }

    public String getEcApproveDate() {
        return ecApproveDate;
    }

    public String getDocumentsName() {
        return documentsName;
    }

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    /**
     * Adds no members and inherits Serializable from the top-level SubjectsBean, which it must
     * name in full because the simple name here refers to itself.
     */
    public static class SubjectsBean extends com.lornerel.commonlibrary.bean.project.SubjectsBean {
    }
}
