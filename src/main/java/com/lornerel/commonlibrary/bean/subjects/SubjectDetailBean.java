/*
 * Mutable, serializable record of one subject: codes and names, project and site, arm, baseline
 * and end details, contact numbers and a hiddenInfo flag. Each accessor reads or overwrites one
 * field with no checks or conversion, so String fields stay null and int fields stay 0 until set.
 * Every field is a String, int or boolean, so default Java serialization writes the whole object;
 * with no serialVersionUID declared, the stream version id is computed from the class shape and
 * changes when fields are added or removed.
 */
package com.lornerel.commonlibrary.bean.subjects;

import java.io.Serializable;

public class SubjectDetailBean implements Serializable {

    private String armCode;
    /**
     * Dates are kept as raw Strings; nothing here parses or checks their format, so baselineDate
     * and endDate can hold any text.
     */
    private String baselineDate;
    /**
     * baselineType is a plain int code with no range check; an unset value reads as 0.
     */
    private int baselineType;
    private String displayName;
    private String endDate;
    /**
     * endReason and endReasonDescription are set separately, and nothing keeps the code and its
     * text in step.
     */
    private int endReason;
    private String endReasonDescription;
    /**
     * The contact numbers (familyMobile, familyMobile2, familyTelephone, mobile, mobile2,
     * telephone, otherContact) are independent Strings with no format check; a second number does
     * not require the first.
     */
    private String familyMobile;
    private String familyMobile2;
    private String familyTelephone;
    /**
     * id, projectId and siteId are ints, so an unset value reads as 0 rather than null.
     */
    private int id;
    private String mobile;
    private String mobile2;
    /**
     * name and namePy are stored independently; setting one does not update the other.
     */
    private String name;
    private String namePy;
    private String otherContact;
    private int projectId;
    private String projectName;
    /**
     * randomFilterId and subjectFilterId are Strings, unlike the int ids, and stay null until set.
     */
    private String randomFilterId;
    /**
     * randomSuccess is an int rather than a boolean, so any value, not only 0 or 1, is accepted.
     */
    private int randomSuccess;
    private String remark;
    private int siteId;
    private String siteName;
    private String subjectCode;
    private String subjectFilterId;
    private String telephone;

    /**
     * hiddenInfo starts false; as a non-transient field it is written out with the rest when the
     * object is serialized.
     */
    private boolean hiddenInfo = false;

    public boolean isHiddenInfo() {
        return hiddenInfo;
    }

    public void setHiddenInfo(boolean hiddenInfo) {
        this.hiddenInfo = hiddenInfo;
    }

    public String getArmCode() {
        return armCode;
    }

    public void setArmCode(String armCode) {
        this.armCode = armCode;
    }

    public String getBaselineDate() {
        return baselineDate;
    }

    public void setBaselineDate(String baselineDate) {
        this.baselineDate = baselineDate;
    }

    public int getBaselineType() {
        return baselineType;
    }

    public void setBaselineType(int baselineType) {
        this.baselineType = baselineType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getEndReason() {
        return endReason;
    }

    public void setEndReason(int endReason) {
        this.endReason = endReason;
    }

    public String getEndReasonDescription() {
        return endReasonDescription;
    }

    public void setEndReasonDescription(String endReasonDescription) {
        this.endReasonDescription = endReasonDescription;
    }

    public String getFamilyMobile() {
        return familyMobile;
    }

    public void setFamilyMobile(String familyMobile) {
        this.familyMobile = familyMobile;
    }

    public String getFamilyMobile2() {
        return familyMobile2;
    }

    public void setFamilyMobile2(String familyMobile2) {
        this.familyMobile2 = familyMobile2;
    }

    public String getFamilyTelephone() {
        return familyTelephone;
    }

    public void setFamilyTelephone(String familyTelephone) {
        this.familyTelephone = familyTelephone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getOtherContact() {
        return otherContact;
    }

    public void setOtherContact(String otherContact) {
        this.otherContact = otherContact;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRandomFilterId() {
        return randomFilterId;
    }

    public void setRandomFilterId(String randomFilterId) {
        this.randomFilterId = randomFilterId;
    }

    public int getRandomSuccess() {
        return randomSuccess;
    }

    public void setRandomSuccess(int randomSuccess) {
        this.randomSuccess = randomSuccess;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectFilterId() {
        return subjectFilterId;
    }

    public void setSubjectFilterId(String subjectFilterId) {
        this.subjectFilterId = subjectFilterId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
