/*
 * Moves a footer in a CoordinatorLayout in step with an AppBarLayout. The coordinator calls
 * onDependentViewChanged whenever the app bar moves. The footer is then translated by one and a
 * half times the sum of the app bar's negated top and the status bar height, which is looked up
 * once and cached.
 */
package com.dorlavex.core.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dorlavex.core.utils.L;

public class FooterBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public FooterBarBehavior() {
    }

    /**
     * This two-argument constructor is the one CoordinatorLayout uses when the behavior is named
     * in XML.
     */
    public FooterBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    private int statusBarHeight;

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // A lookup result of zero leaves the cache empty, so the lookup runs again on the next
        // change.
        if(statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeight(dependency.getContext());
        }
        //translate negative of interesting view
        final double top = -dependency.getTop() + statusBarHeight;
        child.setTranslationY((int)(1.5 * top));

        return true;
    }

    private int getStatusBarHeight(Context context) {
        // status bar height from the system resources, 50px if not found
        int result = 50;

        try{
            final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }
}
