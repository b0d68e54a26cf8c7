/*
 * Model for one contact row: a label, the value shown, a drawable icon id, and whether tapping the
 * row may start a call.
 */
package com.lornerel.trialfield.module.employee.model;

import android.support.annotation.DrawableRes;

/**
* 类描述: 联系方式model
 */
public class ContactItem {
    private String label;
    private String value;
    private int iconRes;
    /**
     * Defaults to false. The base-info fragment starts its call flow only for rows where this is
     * true and the value is non-empty.
     */
    private boolean clickable;

    public ContactItem() {

    }

    /**
     * Leaves clickable false, so rows built with this constructor never start a call.
     */
    public ContactItem(String label, String value, @DrawableRes int iconRes) {
        this.label = label;
        this.value = value;
        this.iconRes = iconRes;
    }

    public ContactItem(String label, String value, @DrawableRes int iconRes, boolean clickable) {
        this.label = label;
        this.value = value;
        this.iconRes = iconRes;
        this.clickable = clickable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
