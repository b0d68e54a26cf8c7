/*
 * One page of reports, PageDataBean items with a separate totalSize, in the same
 * pageData/totalSize shape as the other list beans.
 */
package com.lornerel.commonlibrary.bean.project;

import java.util.List;

public class ReportFormListBean {

    private List<PageDataBean> pageData;
    private int totalSize;

    public List<PageDataBean> getPageData() {
        return pageData;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * One report: id, name, content and a date range held as two strings; nothing checks that
     * dateFrom comes before dateTo.
     */
    public static class PageDataBean {

        private int id;
        private String reportName;
        private String reportContent;
        private String dateFrom;
        private String dateTo;

        public int getId() {
            return id;
        }

        public String getReportName() {
            return reportName;
        }

        public String getReportContent() {
            return reportContent;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }
    }
}
