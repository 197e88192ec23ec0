/*
 * Callbacks for a recent row's refresh and open buttons, called by the adapter and implemented by
 * the fragment.
 */
package com.dorlavex.core.f.recent;

import android.view.View;

import com.dorlavex.core.models.RecentItem;

public interface RecentItemActionsOnClickListener {

    void onRefresh(RecentItem recentItem, int position, View v);

    void onOpenSavedItem(RecentItem savedItem);
}
