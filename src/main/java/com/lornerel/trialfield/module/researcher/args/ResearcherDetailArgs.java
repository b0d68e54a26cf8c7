/*
 * Plain serializable holder for one researcher record's details, read and written only through its
 * getters and setters. Implementing Serializable lets an instance be placed in an Intent extra or
 * a Bundle and rebuilt on the other side.
 */
package com.lornerel.trialfield.module.researcher.args;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written by the old shape then fail to deserialize.
 */
public class ResearcherDetailArgs implements Serializable{
    /**
     * Primitive fields start at 0 or false, so a record whose id, status, age or enabled flag was
     * never set cannot be told apart from one set to those values.
     */
    private int recordId;
    private int status;
    private String remark;
    private String name;
    private String phone;
    private String email;
    private String address;
    private boolean enabled;
    private int age;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
