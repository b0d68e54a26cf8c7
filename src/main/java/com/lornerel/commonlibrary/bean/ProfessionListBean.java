/*
 * One page of entries plus a total count; each entry has a name, icon, certification date and
 * certification link, all as strings.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class ProfessionListBean {

    private List<PageDataBean> pageData;
    private int totalSize;

    public List<PageDataBean> getPageData() {
        return pageData;
    }

    /**
     * totalSize counts entries over all pages, not just this one.
     */
    public int getTotalSize() {
        return totalSize;
    }

    public static class PageDataBean {

        private String name;
        private String icon;
        private String certificationDate;
        private String certificationUrl;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getCertificationDate() {
            return certificationDate;
        }

        public String getCertificationUrl() {
            return certificationUrl;
        }
    }
}
