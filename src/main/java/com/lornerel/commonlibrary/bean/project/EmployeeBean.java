/*
 * Read-only employee row of user id and user, role and site names, set only by reflective parsing
 * since it has no setters or constructors.
 */
package com.lornerel.commonlibrary.bean.project;

public class EmployeeBean {

    private int userId;
    private String userName;
    private String roleName;
    private String siteName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSiteName() {
        return siteName;
    }
}
