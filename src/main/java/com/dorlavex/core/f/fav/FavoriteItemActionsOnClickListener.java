package com.dorlavex.core.f.fav;

import android.view.View;

import com.dorlavex.core.models.SavedItem;

import java.util.List;

/**
 * set this interface on the FavoritesAdapter to propagate saved item events to the listener.
 */
public interface FavoriteItemActionsOnClickListener {

    /**
     * returns the saved item that was clicked for letting the user open it.
     *
     * @param savedItem
     */

    void onOpenSavedItem(SavedItem savedItem);

    /**
     * returns the saved item that was clicked for letting the user edit the title.
     *
     * @param savedItem
     */
    void onEditSavedItem(SavedItem savedItem);

    /**
     * returns the saved item that was clicked for letting the user select a new color for the card.
     *
     * @param savedItem
     */
    void onColorChangeSavedItem(SavedItem savedItem, View btnBgColor);

    /**
     * returns the saved item that was clicked for removal.
     *
     * @param savedItem
     */
    void onDeleteSavedItem(SavedItem savedItem);

    /**
     * on move the adapter returns the new list in order to persist the list order.
     *
     * @param mSavedItems
     */

    void onItemMoved(List<SavedItem> mSavedItems);

    /**
     * returns the clicked item as well as its position in order to refresh the predictions of the respective favorite.
     *
     * @param savedItem
     * @param adapterPosition
     * @param btnRefresh
     */
    void onRefresh(SavedItem savedItem, int adapterPosition, View btnRefresh);
}
