/*
 * Base for tabbed screens: makes the package-private bindData hook public so subclasses can
 * override it, and builds tab fragments by reflection from a class and an argument bundle.
 */
package com.lornerel.commonlibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the tabbed screens: adds bindData and building the tab fragments.
 */
public abstract class Base2Activity extends Base1Activity {

    @Override
    public void bindData() {
    }

    public Fragment newFragment(Class<? extends Fragment> cls, Bundle args) {
        try {
            Fragment fragment = cls.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            // cls.newInstance needs a public no-argument constructor; if it fails, the checked
            // reflection error is rethrown unchecked with the class name.
            throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
        }
    }
}
