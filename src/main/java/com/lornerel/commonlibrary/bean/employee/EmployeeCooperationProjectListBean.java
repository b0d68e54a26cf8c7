/*
 * One cooperation project of an employee. It has getters only, so its fields are filled by
 * reflection, as Gson does for the other server replies.
 */
package com.lornerel.commonlibrary.bean.employee;

/**
 * todoList is a JSON array of TodoListBean, sent as a string.
 */
public class EmployeeCooperationProjectListBean {

    private String projectName;
    private String displayName;
    private String userName;
    private String crc;
    private String startTime;
    private String endTime;
    private String todoList;

    public String getProjectName() {
        return projectName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCrc() {
        return crc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTodoList() {
        return todoList;
    }
}
