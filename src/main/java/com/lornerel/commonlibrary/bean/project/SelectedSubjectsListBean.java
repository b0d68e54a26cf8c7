/*
 * One page of project SubjectsBean items with a separate totalSize, as in the other
 * pageData/totalSize beans.
 */
package com.lornerel.commonlibrary.bean.project;

import java.util.List;

public class SelectedSubjectsListBean {

    private List<SubjectsBean> pageData;
    private int totalSize;

    public List<SubjectsBean> getPageData() {
        return pageData;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
