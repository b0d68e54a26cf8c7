/*
 * Gathers a report's data: one SiteDetailsBean header plus four lists that share the
 * ReportFormItemBean element type. The outer class and its nested SiteDetailsBean only store and
 * return references, so a list read through a getter is the same object that was set, and a list
 * that was never set reads as null.
 */
package com.lornerel.commonlibrary.bean.project;

import java.util.List;

public class ReportDetailBean {

    private SiteDetailsBean siteDetails;
    /**
     * All four lists use the same element type, so an item can move between sections without
     * conversion; the field it sits in is the only thing that marks its section.
     */
    private List<ReportFormItemBean> targetVisits;
    private List<ReportFormItemBean> subjectVisits;
    private List<ReportFormItemBean> projectDebriefings;
    private List<ReportFormItemBean> siteStatus;

    public SiteDetailsBean getSiteDetails() {
        return siteDetails;
    }

    public void setSiteDetails(SiteDetailsBean siteDetails) {
        this.siteDetails = siteDetails;
    }

    public List<ReportFormItemBean> getTargetVisits() {
        return targetVisits;
    }

    public void setTargetVisits(List<ReportFormItemBean> targetVisits) {
        this.targetVisits = targetVisits;
    }

    public List<ReportFormItemBean> getSubjectVisits() {
        return subjectVisits;
    }

    public void setSubjectVisits(List<ReportFormItemBean> subjectVisits) {
        this.subjectVisits = subjectVisits;
    }

    public List<ReportFormItemBean> getProjectDebriefings() {
        return projectDebriefings;
    }

    public void setProjectDebriefings(List<ReportFormItemBean> projectDebriefings) {
        this.projectDebriefings = projectDebriefings;
    }

    public List<ReportFormItemBean> getSiteStatus() {
        return siteStatus;
    }

    public void setSiteStatus(List<ReportFormItemBean> siteStatus) {
        this.siteStatus = siteStatus;
    }

    /**
     * Header fields for the report, all held as Strings with no parsing.
     */
    public static class SiteDetailsBean {
        /**
         * Nothing checks that dateFrom comes before dateTo or that either is a valid date; both
         * are kept as received.
         */
        private String dateFrom;
        private String dateTo;
        private String projectName;
        private String siteName;
        /**
         * Held as a String, so leading zeros or letters in a site number are kept as given.
         */
        private String siteNumber;
        private String userName;

        public String getDateTo() {
            return dateTo;
        }

        public void setDateTo(String dateTo) {
            this.dateTo = dateTo;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getSiteNumber() {
            return siteNumber;
        }

        public void setSiteNumber(String siteNumber) {
            this.siteNumber = siteNumber;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public void setDateFrom(String dateFrom) {
            this.dateFrom = dateFrom;
        }
    }
}
