/*
 * One page of MessagesBean items with a separate totalSize, in the same pageData/totalSize shape
 * as WorkingHoursListBean.
 */
package com.lornerel.commonlibrary.bean.message;

import com.lornerel.commonlibrary.bean.MessagesBean;

import java.util.List;

public class MessageCenterTypeListBean {

    private List<MessagesBean> pageData;
    private int totalSize;

    public List<MessagesBean> getPageData() {
        return pageData;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
