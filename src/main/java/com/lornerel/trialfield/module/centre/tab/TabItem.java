/*
 * Pairs a tab title with the Fragment shown for that tab, as a plain holder with getters and
 * setters.
 */
package com.lornerel.trialfield.module.centre.tab;

import android.support.v4.app.Fragment;

public class TabItem {
    private String title;
    private Fragment fragment;

    /**
     * Leaves both title and fragment null until the setters are called.
     */
    public TabItem () {

    }

    public TabItem (String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
