/*
 * Read-only researcher row offered when adding researchers to a project: id, name, avatar,
 * hospital, department, two title names and a selected flag.
 */
package com.lornerel.commonlibrary.bean.project;

public class ProjectAddResearcherListBean {

    private int id;
    private String name;
    private String avatar;
    private String hospitalName;
    private String departmentName;
    private String titleMedicalName;
    private String titleEducationalName;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getTitleMedicalName() {
        return titleMedicalName;
    }

    public String getTitleEducationalName() {
        return titleEducationalName;
    }

    /**
     * selected is the only field with a setter; it starts false unless the reply sets it, and code
     * can flip it afterwards.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
