/*
 * A LinearLayout with no behavior of its own. Its annotation makes a parent CoordinatorLayout
 * attach FooterBarBehavior automatically, so the bar follows the app bar with no layout attribute
 * set. The constructors only pass through to LinearLayout.
 */
package com.dorlavex.core.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

@CoordinatorLayout.DefaultBehavior(FooterBarBehavior.class)
public class FooterBar extends LinearLayout {

    public FooterBar(Context context) {
        super(context);
    }

    public FooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
