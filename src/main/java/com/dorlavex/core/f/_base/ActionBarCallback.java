package com.dorlavex.core.f._base;

/**
 * Lets fragments set the title of the hosting activity's action bar.
 */
public interface ActionBarCallback {
    /**
     *
     * @param title  The title to be set
     */
    void setActionBarTitle(String title);
}
