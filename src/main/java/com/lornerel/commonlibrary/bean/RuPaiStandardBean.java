/*
 * One criterion text, ieDescription, with a selected flag toggled through setSelected.
 */
package com.lornerel.commonlibrary.bean;

public class RuPaiStandardBean {

    private String ieDescription;
    private boolean selected;

    public String getIeDescription() {
        return ieDescription;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
