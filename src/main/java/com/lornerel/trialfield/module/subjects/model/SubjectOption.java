/*
 * Mutable bean for one selectable option, holding an integer index, its display text and whether
 * it is selected.
 */
package com.lornerel.trialfield.module.subjects.model;

public class SubjectOption {
    private int index;
    private String text;
    /**
     * Starts false, so an option made with the no-argument constructor stays unselected until
     * setSelected or the three-argument constructor sets it.
     */
    private boolean selected = false;

    public SubjectOption() {
    }

    public SubjectOption(int index, String text, boolean selected) {
        this.index = index;
        this.text = text;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
