/*
 * Selectable row of a site user's id and name; only select can change after parsing, through
 * setSelect.
 */
package com.lornerel.commonlibrary.bean.employee;

public class SiteUserIdAndNameBean {

    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
