package com.lornerel.commonlibrary.bean.employee;

public class TodoListBean {

    private String todoContent;
    private int todoState;

    public String getTodoContent() {
        return todoContent;
    }

    public void setTodoContent(String todoContent) {
        this.todoContent = todoContent;
    }

    public int getTodoState() {
        return todoState;
    }

    public void setTodoState(int todoState) {
        this.todoState = todoState;
    }
}
