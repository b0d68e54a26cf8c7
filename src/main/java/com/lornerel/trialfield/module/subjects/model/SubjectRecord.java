/*
 * Serializable bean holding a count, a finished flag and a title, each read and written only
 * through its getter and setter.
 */
package com.lornerel.trialfield.module.subjects.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and adding or
 * changing fields can stop older serialized records from being read.
 */
public class SubjectRecord implements Serializable{
    private int count;
    private boolean finished;
    private String title;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
