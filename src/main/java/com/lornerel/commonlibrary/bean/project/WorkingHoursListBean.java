/*
 * One page of WorkingHoursBean entries with a separate totalSize, in the shared pageData/totalSize
 * shape.
 */
package com.lornerel.commonlibrary.bean.project;

import java.util.List;

public class WorkingHoursListBean {

    private List<WorkingHoursBean> pageData;
    private int totalSize;

    public List<WorkingHoursBean> getPageData() {
        return pageData;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
