/*
 * Serializable subject row: id, code, names, windowNeg and windowPos as text, an itemType and a
 * selected flag. Only selected has a setter; the rest is fixed by parsing or construction.
 */
package com.lornerel.commonlibrary.bean.project;

import java.io.Serializable;

public class SubjectsBean implements Serializable {

    private int id;
    private String subjectCode;
    private String name;
    private String namePy;
    private String windowNeg;
    private String windowPos;
    private int itemType;
    private boolean selected;

    public SubjectsBean() {
    }

    /**
     * Builds a row carrying only itemType: id stays 0, every string null and selected false, so it
     * holds no subject data.
     */
    public SubjectsBean(int itemType) {
        this.itemType = itemType;
    }

    public int getId() {
        return id;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getName() {
        return name;
    }

    public String getNamePy() {
        return namePy;
    }

    public String getWindowNeg() {
        return windowNeg;
    }

    public String getWindowPos() {
        return windowPos;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
