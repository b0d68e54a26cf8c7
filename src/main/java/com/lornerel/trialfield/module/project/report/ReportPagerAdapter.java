/*
 * Pager adapter that serves pages from a list of TabItem entries, taking each page's fragment and
 * title from the entry at that position. With the one-argument constructor the list stays null, so
 * getCount reports zero pages.
 */
package com.lornerel.trialfield.module.project.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornerel.trialfield.module.centre.tab.TabItem;

import java.util.List;

public class ReportPagerAdapter extends FragmentPagerAdapter {

    private List<TabItem> sections;

    public ReportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ReportPagerAdapter(FragmentManager fm, List<TabItem> sections) {
        super(fm);
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only getCount guards against a null list; here position must be a valid index into a
        // non-null list.
        return sections.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return sections.get(position).getFragment();
    }
}
