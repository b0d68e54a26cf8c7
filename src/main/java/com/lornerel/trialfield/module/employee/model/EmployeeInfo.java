/*
 * Serializable employee record used to hand a contact to EmployeeDetailActivity as an Intent
 * extra. The search screen builds one under the key "Employee" from a search result, setting id,
 * project, site, role name and name. It sets mobile and email to empty strings and puts its tag
 * value in otherContact.
 */
package com.lornerel.trialfield.module.employee.model;

import java.io.Serializable;

/**
 * 类描述:项目组员信息
 */
public class EmployeeInfo implements Serializable {
    /**
     * The id and role type default to 0 until set.
     */
    private int id = 0;
    private int roleType = 0;
    private String roleName;//我的角色
    private String nickName;//姓名
    private String mobile;//手机号
    /**
     * Free-form string. The search screen stores its tag here, not a contact value.
     */
    private String otherContact;
    private String email;//电子邮件
    /**
     * siteId and projectId have no initializer, so they are 0 until set.
     */
    private int siteId;//当前站点Id
    private int projectId;//当前项目id


    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getOtherContact() {
        return otherContact;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setOtherContact(String otherContact) {
        this.otherContact = otherContact;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }
}
