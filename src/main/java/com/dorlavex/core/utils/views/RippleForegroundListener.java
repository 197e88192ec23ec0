/*
 * Mirrors touches on a child view onto a parent ViewGroup so the parent's pressed state and ripple
 * follow the finger. setViewGroup must be called before any touch arrives, because onTouch uses
 * the group with no null check.
 */
package com.dorlavex.core.utils.views;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RippleForegroundListener implements View.OnTouchListener {
    ViewGroup viewGroup;

    public RippleForegroundListener setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adding the child's left and top converts the touch into the child's parent
            // coordinates. These match the group's coordinates when the child sits directly in it.
            viewGroup.drawableHotspotChanged(v.getLeft() + event.getX(), v.getTop() + event.getY());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                viewGroup.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                viewGroup.setPressed(false);
                break;
        }

        // Don't consume the event so the touched view still handles it.
        return false;
    }
}
