/*
 * Feeds a FragmentPagerAdapter from a list of TabItem entries. The page count is the list size,
 * and each page's title and fragment are read from the TabItem at the same index, so titles and
 * pages stay aligned by position.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornerel.trialfield.module.centre.tab.TabItem;

import java.util.List;

public class CentrePagerAdapter extends FragmentPagerAdapter {

    private List<TabItem> tabs;

    public CentrePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public CentrePagerAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null list, as the one-argument constructor leaves it, reports zero pages.
        return this.tabs == null ? 0 : this.tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

}
