/*
 * Plain mutable holder for a name and a list of strings; setItems keeps the given list reference
 * and getItems returns that same reference.
 */
package com.lornerel.trialfield.module.subjects.model;

import java.util.List;

public class SubjectGroup {
    private String name;
    private List<String> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
