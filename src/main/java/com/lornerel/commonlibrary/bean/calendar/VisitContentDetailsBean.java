/*
 * Visit items grouped under one category, with a selected flag that code can flip; the nested
 * ItemsBean adds no members to com.lornerel.commonlibrary.bean.subjects.ItemsBean.
 */
package com.lornerel.commonlibrary.bean.calendar;

import java.util.List;

public class VisitContentDetailsBean {

    private String category;
    private boolean selected;
    private List<ItemsBean> items;

    public String getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends com.lornerel.commonlibrary.bean.subjects.ItemsBean {
    }
}
