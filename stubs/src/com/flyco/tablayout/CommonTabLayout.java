// Stand-in for FlycoTabLayout's com.flyco.tablayout.CommonTabLayout (library not served):
// one icon-and-title tab per entry; the selected tab's fragment is shown in the container, the others hidden.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private FragmentActivity activity;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Unlike the library, an empty tab list is accepted here. The library throws
     * IllegalStateException when the tab list is null or empty.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.tabEntities = tabEntitys;
        this.activity = fa;
        this.fragments = fragments;
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
        }
        ft.commit();

        removeAllViews();
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(tabEntitys.get(i).getTabTitle());
            tab.addView(title);
            tab.setOnClickListener(v -> {
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * This method is private here, while the library's setCurrentTab is public. Selected and
     * unselected titles are a fixed black and grey with no indicator, and the library's tl_ layout
     * attributes are never read.
     */
    private void setCurrentTab(int position) {
        currentTab = position;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = tabEntities.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    i == position ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(i == position ? Color.BLACK : Color.GRAY);
            tab.setSelected(i == position);
        }
    }
}
