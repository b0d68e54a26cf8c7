/*
 * Read-only doctor summary: id, name, avatar, medical and educational title names, and the two
 * counts piCount and subICount. No setters exist, so nothing in this class changes the fields
 * after they are filled.
 */
package com.lornerel.commonlibrary.bean;

public class DoctorBean {

    private int id;
    private String name;
    private String avatar;
    private String titleMedicalName;
    private String titleEducationalName;
    private int piCount;
    private int subICount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitleMedicalName() {
        return titleMedicalName;
    }

    public String getTitleEducationalName() {
        return titleEducationalName;
    }

    public int getPiCount() {
        return piCount;
    }

    public int getSubICount() {
        return subICount;
    }
}
