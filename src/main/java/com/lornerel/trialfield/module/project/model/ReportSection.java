/*
 * Serializable holder for one report section: a sort position, a count, a title and body text,
 * each exposed through a plain getter and setter with no checks.
 */
package com.lornerel.trialfield.module.project.model;

import java.io.Serializable;

public class ReportSection implements Serializable {

    private int sortOrder;
    private int count;

    /**
     * Both strings stay null until their setters run, and both ints start at 0.
     */
    private String title;
    private String content;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
