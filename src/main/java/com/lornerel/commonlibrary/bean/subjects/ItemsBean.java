/*
 * Plain mutable holder for one item record: armCode, category, id, the two text fields itemCn and
 * itemEn, a selected flag and a visitId. No logic links the fields, and each getter returns
 * exactly what its setter last stored.
 */
package com.lornerel.commonlibrary.bean.subjects;

public class ItemsBean {

    private String armCode;
    private String category;
    private int id;
    private String itemCn;
    private String itemEn;
    /**
     * selected starts false and changes only through setSelected; nothing in this class reads it.
     */
    private boolean selected;
    /**
     * visitId is an int, so an unset value reads as 0 rather than null.
     */
    private int visitId;

    public String getArmCode() {
        return armCode;
    }

    public void setArmCode(String armCode) {
        this.armCode = armCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemCn() {
        return itemCn;
    }

    public void setItemCn(String itemCn) {
        this.itemCn = itemCn;
    }

    public String getItemEn() {
        return itemEn;
    }

    public void setItemEn(String itemEn) {
        this.itemEn = itemEn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }
}
