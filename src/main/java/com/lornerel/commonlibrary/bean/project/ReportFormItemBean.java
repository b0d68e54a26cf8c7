/*
 * Read-only row of a report form: item, value and status, subject and visit code, and target,
 * appointed, actual and last dates. Every field is a String, dates included, so nothing here
 * checks their format or order, and a missing one is null.
 */
package com.lornerel.commonlibrary.bean.project;

public class ReportFormItemBean {

    private String item;
    private String value;
    private String status;
    private String subject;
    private String visitCode;
    private String targetVisitTime;
    private String appointedVisitTime;
    private String actualVisitTime;
    private String lastDate;

    public String getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public String getTargetVisitTime() {
        return targetVisitTime;
    }

    public String getAppointedVisitTime() {
        return appointedVisitTime;
    }

    public String getActualVisitTime() {
        return actualVisitTime;
    }

    public String getLastDate() {
        return lastDate;
    }
}
