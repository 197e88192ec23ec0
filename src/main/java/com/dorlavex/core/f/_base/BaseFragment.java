/*
 * A fragment base that records the concrete subclass's simple name as its screen tag on the first
 * resume.
 */
package com.dorlavex.core.f._base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
    private String screenNameTag;

    @Override
    public void onResume() {
        super.onResume();

        if (screenNameTag == null)
            screenNameTag = getClass().getSimpleName();
    }

}
