/*
 * A group of SubjectsBean entries under one key string.
 */
package com.lornerel.commonlibrary.bean;

import com.lornerel.commonlibrary.bean.project.SubjectsBean;

import java.util.List;

public class SubjectsListBean {

    private String key;
    private List<SubjectsBean> list;

    public String getKey() {
        return key;
    }

    public List<SubjectsBean> getList() {
        return list;
    }
}
