/*
 * CoordinatorLayout behavior that moves its view down by as far as an AppBarLayout has scrolled
 * up. layoutDependsOn selects any AppBarLayout, and each change in it sets the view's translationY
 * to the absolute value of the bar's top.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class MyFabBehavior extends CoordinatorLayout.Behavior<View> {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private float offsetY;
    private boolean visible;


    public MyFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: an app bar top of -120 gives a translation of 120, moving the view down by the
        // distance the bar has scrolled.
        float translationY = Math.abs(dependency.getTop());
        child.setTranslationY(translationY);
        return true;
    }
}
