/*
 * Binds a list of SavedItem favorites, each a route or a stop, to card rows in a RecyclerView and
 * forwards each row's buttons to a FavoriteItemActionsOnClickListener. onBindViewHolder attaches
 * five button handlers, then fills the title with an optional direction arrow, a route circle or
 * bus icon, up to four prediction texts padded with "-", and the card color. mSavedItems is the
 * caller's list: swapList replaces it, updateSavedItem replaces one element found by equality, and
 * a drag swaps elements in place and reports the whole list so the order can be saved. Each view
 * holder caches its views and a circular bitmap for the route circle, and tints its card grey
 * while dragged.
 */
package com.dorlavex.core.f.fav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    /**
     * The constructor and swapList store the caller's list reference, and onItemMove reorders that
     * list in place.
     */
    List<SavedItem> mSavedItems = new ArrayList<>();
    FavoriteItemActionsOnClickListener favoriteItemActionsOnClickListener;
    Context mContext;
    /**
     * Filled lazily on the first route bind and reused by every later bind.
     */
    String agency;

    public FavoritesAdapter(Context context, List<SavedItem> savedItems, final FavoriteItemActionsOnClickListener favoriteItemActionsOnClickListener) {
        this.mContext = context;
        this.mSavedItems = savedItems;
        this.favoriteItemActionsOnClickListener = favoriteItemActionsOnClickListener;
    }


    @Override
    public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.favorites_fragment_list_view_row, parent, false);
        return new FavoritesViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final FavoritesViewHolder holder, final int i) {
        // The handlers below capture this position and this item as they are at bind time; refresh
        // reports that position back to the listener.
        final int adapterPosition = holder.getAdapterPosition();

        final SavedItem savedItem = mSavedItems.get(adapterPosition);
        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteItemActionsOnClickListener.onDeleteSavedItem(savedItem);
            }
        });

        holder.mBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteItemActionsOnClickListener.onColorChangeSavedItem(savedItem, v);
            }
        });

        holder.mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteItemActionsOnClickListener.onOpenSavedItem(savedItem);
            }
        });

        holder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteItemActionsOnClickListener.onEditSavedItem(savedItem);
            }
        });

        holder.mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and the refresh button view are passed along so the listener can
                // refresh just this row.
                favoriteItemActionsOnClickListener.onRefresh(savedItem, adapterPosition, v);
            }
        });

        setTitleAndImage(holder, savedItem);
        setResults(holder, savedItem);

        int backgroundColor = savedItem.backgroundColor;
        // Set on each bind, so a recycled card takes this item's color rather than keeping the
        // previous one.
        holder.card_view.setCardBackgroundColor(backgroundColor);
    }

    /**
     * Route predictions become formatted minute strings; stop predictions become a route label and
     * the minutes on two lines. Other item types add no text, so their four slots show only "-".
     */
    private void setResults(FavoritesViewHolder holder, SavedItem savedItem) {
        List<Prediction> predictions = savedItem.predictions;
        // With no predictions the result container is hidden, as on a new row, so a recycled row
        // shows none of the previous item's results.
        if (predictions != null) {
            List<String> texts = new ArrayList<>();

            if ("route".equals(savedItem.itemType)) {
                for (Prediction prediction : predictions) {
                    texts.add(StringHelper.createFormattedMinuteString(prediction.minutes));
                }
            } else if ("stop".equals(savedItem.itemType)) {
                for (Prediction prediction : predictions) {
                    // Each stop prediction resolves its route by routeTag to choose the label.
                    final Route routeObjectForTag = MyContentHelper.newInstance(mContext).getRouteObjectForTag(prediction.routeTag);
                    // show the shorter of the route title and the route tag
                    texts.add(((routeObjectForTag.title.length() < routeObjectForTag.tag.length()) ? routeObjectForTag.title : routeObjectForTag.tag) + "\n" + StringHelper.createFormattedMinuteString(prediction.minutes));
                }
            }

            // in order to ensure the view is filled show dummy results in order to display four results
            if (texts.size() < 4) {
                // Pads to four entries: one prediction gives [text, "-", "-", "-"].
                for (int i = texts.size(); i < 4; i++) {
                    texts.add("-");
                }
            }

            // After padding there are at least four texts, so this always ends up as 4, the number
            // of result TextViews in the holder. With six predictions only the first four are
            // shown.
            int approxSize = texts.size();
            if (texts.size() < 4) {
                // ensure to render only the results present (max 4)
                approxSize = texts.size();
            } else {
                // ensure to fill only a max of 4 predictions:
                approxSize = 4;
            }
            for (int i = 0; i < approxSize; i++) {
                String routeString = texts.get(i);
                holder.txtResults.get(i).setText(routeString);
            }
            holder.resultContainer.setVisibility(View.VISIBLE);
        } else {
            holder.resultContainer.setVisibility(View.GONE);
        }
    }


    private void setTitleAndImage(final FavoritesViewHolder holder, SavedItem savedItem) {
        // The title is customTitle for every item type; only the drawable and image differ by
        // type.
        String title = savedItem.customTitle;
        holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if ("route".equals(savedItem.itemType)) {
            Route routeObjectForTag = MyContentHelper.newInstance(mContext).getRouteObjectForTag(savedItem.routeTag);

            // With no direction tag, no drawable is set; the arrow is cleared first, so a recycled
            // row keeps none from before.
            if (!TextUtils.isEmpty(savedItem.directionTag)) {
                // The direction for the tag is mapped to a drawable resource, placed at the right
                // end of the title.
                int imageResourceForDirection = MyContentHelper.getImageResourceForDirection(MyContentHelper.newInstance(mContext).getDirectionObjectForTag(savedItem.directionTag));
                holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageResourceForDirection, 0);
            }

            if (agency == null) {
                // Read only while agency is still null, so the first route bind fixes it for this
                // adapter.
                agency = MyContentHelper.getAgencyString(mContext);
            }

            String routeCircleText = MyContentHelper.getRouteCircleText(agency, routeObjectForTag);
            // Writes the route circle text at size 14 in white using the holder's circle bitmap;
            // the two 50 values are passed through unchanged. The finished bitmap arrives in the
            // callback and is set on the row image.
            BitmapHelper.drawTextToBitmap(mContext.getResources(),
                    routeCircleText,
                    14,
                    Color.WHITE, 50, 50,
                    holder.circle, new BitmapHelper.OnBitmapResultCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    });
        } else if ("stop".equals(savedItem.itemType)) {
            // Stops get a fixed bus icon in place of a route circle.
            holder.imageView.setImageResource(R.drawable.ic_directions_bus_black_24dp);
        }

        holder.txtTitle.setText(title);
    }

    @Override
    public int getItemCount() {
        return mSavedItems.size();
    }

    void swapList(List<SavedItem> savedItems) {
        // Redraws every row because the whole list is replaced.
        this.mSavedItems = savedItems;
        notifyDataSetChanged();
    }

    void updateSavedItem(SavedItem savedItem) {
        // Found by SavedItem equality; an item not in the list gives -1 and is ignored.
        int indexOf = mSavedItems.indexOf(savedItem);
        if (indexOf > -1) {
            mSavedItems.set(indexOf, savedItem);
            notifyItemChanged(indexOf);
        }

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        L.log("fromPosition=" + fromPosition + ", toPosition=" + toPosition);
        // Swaps the two positions: moving 0 to 1 in [A, B, C] gives [B, A, C]. The listener gets
        // the new order before the view is told, and returning true accepts the move.
        Collections.swap(mSavedItems, fromPosition, toPosition);

        if (favoriteItemActionsOnClickListener != null) {
            favoriteItemActionsOnClickListener.onItemMoved(mSavedItems);
        }

        notifyItemMoved(fromPosition, toPosition);
        L.log(Arrays.toString(mSavedItems.toArray()));
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Dismiss only logs; the list and the rows are left unchanged.
        L.log();
    }

    static class FavoritesViewHolder extends RecyclerView.ViewHolder implements SimpleItemTouchHelperCallback.ItemTouchHelperViewHolder {
        LinearLayout resultContainer;
        List<TextView> txtResults = new ArrayList<>();
        ImageButton mBtnDelete, mBtnEdit, mBtnOpen, mBtnColor, mBtnRefresh;
        CardView card_view;
        /**
         * Saved in onItemSelected and restored in onItemClear, so a drag must select a card before
         * it clears it.
         */
        ColorStateList previousColorStateList;
        ImageView imageView;
        TextView txtTitle;
        Bitmap circle;


        FavoritesViewHolder(View v, Context context) {
            super(v);

            card_view = v.findViewById(R.id.card_view);
            resultContainer = v.findViewById(R.id.favorite_result_container);
            // Each holder builds its own 26dp circle in the primary color, which route binds pass
            // to drawTextToBitmap.
            circle = BitmapHelper.getCircularBitmap(BitmapHelper.dpToPx(context, 26), MyContentHelper.getColorResource(context, R.color.primary));

            txtTitle = v.findViewById(R.id.favorite_listview_row_txtTitle);
            imageView = v.findViewById(R.id.imageView);

            // Exactly four result views, in slot order, which caps setResults at four texts.
            txtResults.add(v.findViewById(R.id.favorites_routes_result0));
            txtResults.add(v.findViewById(R.id.favorites_routes_result1));
            txtResults.add(v.findViewById(R.id.favorites_routes_result2));
            txtResults.add(v.findViewById(R.id.favorites_routes_result3));

            mBtnDelete = v.findViewById(R.id.btn_delete);
            mBtnEdit = v.findViewById(R.id.btn_edit);
            mBtnOpen = v.findViewById(R.id.btn_open);
            mBtnColor = v.findViewById(R.id.btn_color);
            mBtnRefresh = v.findViewById(R.id.btn_refresh);
        }

        @Override
        public void onItemSelected() {
            L.log();
            /**
             * highlight the card while it is being moved
             */
            previousColorStateList = card_view.getCardBackgroundColor();
            card_view.setCardBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            L.log();
            /**
             * restore the previous background color of the card
             */
            card_view.setCardBackgroundColor(previousColorStateList);
        }
    }

}
