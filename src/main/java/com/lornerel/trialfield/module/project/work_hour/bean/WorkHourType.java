/*
 * Holds one entry of the work-hour type list: its name, its selected flag, the extra text typed
 * for it, and an item type that WorkHourTypeAdapter reads to choose a header, input or plain row.
 */
package com.lornerel.trialfield.module.project.work_hour.bean;

public class WorkHourType {
    private String name;
    private boolean selected;
    /**
     * Starts as an empty string rather than null, so it is non-null until a caller passes null to
     * the setter.
     */
    private String extraContent = "";

    public WorkHourType() {
    }

    public WorkHourType(String name) {
        this.name = name;
    }

    /**
     * Stays 0 unless set by the two-argument constructor or the setter, and 0 renders as a plain
     * row.
     */
    private int itemType;

    public WorkHourType(String name, int itemType) {
        this.name = name;
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
