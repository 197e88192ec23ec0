/*
 * Callback that passes on a clicked search menu item.
 */
package com.dorlavex.core.f.shared;

import android.view.MenuItem;

public interface OnSearchMenuItemSelectedListener {
    void searchMenuItemClicked(MenuItem item);
}
