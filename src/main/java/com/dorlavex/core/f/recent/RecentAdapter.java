/*
 * Binds a list of recently viewed saved routes and stops into card rows, each showing a title, a
 * relative viewing time, an image and four arrival-time cells. onBindViewHolder connects the open
 * and refresh buttons to the listener passed in by the fragment, then fills the title, image and
 * results from the item's saved data. The adapter keeps the caller's list by reference, so the
 * fragment and the adapter read and write the same RecentItem objects. The list is replaced whole
 * through swapList, or one row at a time through updateRecentItem. The item type strings "route"
 * and "stop" decide how the image and each result cell's text are built.
 */
package com.dorlavex.core.f.recent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentsViewHolder> {

    /**
     * Used for helper lookups and resources; it is also passed to each view holder when it is
     * created.
     */
    private Context mContext;
    private List<RecentItem> mRecentItems = new ArrayList<>();
    private RecentItemActionsOnClickListener recentsItemActionsOnClickListener;
    /**
     * Agency string, fetched the first time a route row is bound and reused for every later route
     * row.
     */
    private String agency;

    public RecentAdapter(Context context, List<RecentItem> recentItems, RecentItemActionsOnClickListener recentsItemActionsOnClickListener) {
        mContext = context;
        this.recentsItemActionsOnClickListener = recentsItemActionsOnClickListener;
        mRecentItems = recentItems;
    }

    @Override
    public RecentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_fragment_list_view_row, parent, false);
        return new RecentsViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(final RecentsViewHolder holder, int position_) {
        // The index comes from the holder rather than the parameter, and the same index is handed
        // to onRefresh so the fragment can look this holder up again.
        final int position = holder.getAdapterPosition();
        final RecentItem recentItem = mRecentItems.get(position);

        // Each listener captures the item bound at this moment; a later bind of the recycled
        // holder sets new listeners for its new item.
        holder.mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentsItemActionsOnClickListener.onOpenSavedItem(recentItem);
            }
        });

        holder.mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentsItemActionsOnClickListener.onRefresh(recentItem, position, v);
            }
        });

        setTitleAndImage(holder, recentItem);
        setResults(holder, recentItem);
    }

    private void setResults(final RecentsViewHolder viewHolder, RecentItem recentItem) {

        // Null predictions mean a fetch is in flight (the fragment nulls them in onPreExecute), so
        // the result cells show "-" placeholders, not a recycled row's results.
        if (recentItem.mSavedItem.predictions != null) {
            List<String> prediction_string_array = new ArrayList<>();
            // Route rows show only the minutes in each cell, because every prediction belongs to
            // the same route.
            if ("route".equals(recentItem.mSavedItem.itemType)) {
                for (Prediction p : recentItem.mSavedItem.predictions) {
                    prediction_string_array.add(StringHelper.createFormattedMinuteString(p.minutes));
                }
            } else if ("stop".equals(recentItem.mSavedItem.itemType)) {
                for (Prediction p : recentItem.mSavedItem.predictions) {
                    // A stop can be served by several routes, so each cell puts a route label
                    // above the minutes.
                    Route r = MyContentHelper.newInstance(mContext).getRouteObjectForTag(p.routeTag);
                    // The label is the shorter of title and tag, and a tie picks the tag; for
                    // example, title "5" with tag "5A" gives "5".
                    String routeLabel = r.title.length() < r.tag.length() ? r.title : r.tag;
                    prediction_string_array.add(routeLabel + "\n" + StringHelper.createFormattedMinuteString(p.minutes));
                }
            }


            // A list of fewer than four, even an empty one, fills the remaining cells with "-" so
            // stale values from a recycled row are overwritten.
            if (prediction_string_array.size() < 4) {
                // For example, two predictions start i at 2 and add "-" twice, giving four
                // entries; an empty list gets four dashes.
                for (int i = prediction_string_array.size(); i <= 3; i++) {
                    prediction_string_array.add("-");
                }
            }

            // The row has exactly four result views; more than four predictions are dropped.
            int max = 4;
            if (prediction_string_array.size() < max) {
                max = prediction_string_array.size();
            }
            for (int i = 0; i < max; i++) {
                viewHolder.txtResults.get(i).setText(prediction_string_array.get(i));
            }
            // The container is made visible only when predictions are present; the placeholder
            // branch leaves its visibility as it was.
            viewHolder.resultContainer.setVisibility(View.VISIBLE);
        } else {
            for (TextView t : viewHolder.txtResults) {
                t.setText("-");
            }
        }
    }

    private void setTitleAndImage(final RecentsViewHolder viewHolder, RecentItem recentItem) {

        viewHolder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        String title;
        // Both item types use the stored custom title unchanged.
        title = recentItem.mSavedItem.customTitle;

        if ("route".equals(recentItem.mSavedItem.itemType)) {
            //draw the route's circle text as the image
            if(agency == null)
                agency = MyContentHelper.getAgencyString(mContext);
            Route r = MyContentHelper.newInstance(mContext).getRouteObjectForTag(recentItem.mSavedItem.routeTag);

            // The circle text depends on both the agency and the route.
            String routeCircleText = MyContentHelper.getRouteCircleText(agency, r);

            // The route text is drawn in white at size 14 onto the holder's prebuilt circle
            // bitmap, and the finished bitmap reaches the image view through the callback.
            BitmapHelper.drawTextToBitmap(mContext.getResources(), routeCircleText, 14, Color.WHITE, 50, 50, viewHolder.circle,new BitmapHelper.OnBitmapResultCallback(){

                @Override
                public void onComplete(Bitmap resultBitmap) {
                    viewHolder.imageView.setImageBitmap(resultBitmap);
                }
            });

            // Only route items with a direction tag get a direction icon; the icon is cleared
            // first, so a recycled view keeps none from its previous row.
            if (!TextUtils.isEmpty(recentItem.mSavedItem.directionTag)) {
                int iconResId = MyContentHelper.getImageResourceForDirection(
                        MyContentHelper.newInstance(mContext).getDirectionObjectForTag(recentItem.mSavedItem.directionTag));
                viewHolder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
            }
        } else if ("stop".equals(recentItem.mSavedItem.itemType)) {
            // Stop rows use a fixed bus icon instead of a drawn circle.
            viewHolder.imageView.setImageResource(R.drawable.ic_directions_bus_black_24dp);
        }

        viewHolder.txtTitle.setText(title);

        // The time is shown relative to now, computed from the item's stored millisecond
        // timestamp.
        viewHolder.recentTime.setText(DateUtils.getRelativeTimeSpanString(recentItem.mTimestampInMilli));
    }


    /**
     * Returns "unknown" when the item has no saved item; otherwise it returns the saved item's
     * type, which may itself be null.
     */
    public String getItemType(int position) {
        RecentItem recentItem = mRecentItems.get(position);
        SavedItem savedItem = recentItem.mSavedItem;

        String itemType = "unknown";
        if (savedItem != null) {
            itemType = savedItem.itemType;
        }
        return itemType;
    }

    /**
     * The row id is the saved item's _id.
     */
    @Override
    public long getItemId(int position) {
        RecentItem recentItem = mRecentItems.get(position);
        SavedItem savedItem = recentItem.mSavedItem;

        return savedItem._id;
    }

    @Override
    public int getItemCount() {
        return mRecentItems.size();
    }

    /**
     * The new list is held by reference and every row is redrawn; the fragment passes the same
     * list it has just sorted.
     */
    public void swapList(List<RecentItem> recentItems) {
        mRecentItems = recentItems;
        notifyDataSetChanged();
    }

    public void updateRecentItem(RecentItem recentItem) {
        // indexOf matches through RecentItem.equals, and an item that is not found is ignored
        // without redrawing anything.
        int index = mRecentItems.indexOf(recentItem);
        if (index > -1) {
            // The matched slot is replaced with the given object and only that row is rebound.
            mRecentItems.set(index, recentItem);
            notifyItemChanged(index);
        }
    }


    /**
     * Holds the row's views so that binding does no view lookups.
     */
    public static class RecentsViewHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        LinearLayout resultContainer;
        TextView recentTime;
        TextView txtTitle;
        ImageView imageView;
        /**
         * A circle bitmap 26dp wide in the primary color, built once per holder and reused as the
         * base for each route's circle text.
         */
        Bitmap circle;

        ImageButton mBtnOpen;
        ImageButton mBtnRefresh;

        /**
         * Cells are added in the order result0 to result3, and setResults fills them by index 0 to
         * 3 in that order.
         */
        List<TextView> txtResults = new ArrayList<>();

        public RecentsViewHolder(View v, Context context) {
            super(v);
            card_view = v.findViewById(R.id.card_view);
            resultContainer = v.findViewById(R.id.recent_result_container);
            int imageWidth = BitmapHelper.dpToPx(context, 26);
            circle = BitmapHelper.getCircularBitmap(imageWidth, MyContentHelper.getColorResource(context, R.color.primary));

            this.recentTime = v.findViewById(R.id.recent_txtTime);
            this.txtTitle = v.findViewById(R.id.recent_listview_row_txtTitle);
            this.imageView = v.findViewById(R.id.imageView);

            txtResults.add(v.findViewById(R.id.favorites_routes_result0));
            txtResults.add(v.findViewById(R.id.favorites_routes_result1));
            txtResults.add(v.findViewById(R.id.favorites_routes_result2));
            txtResults.add(v.findViewById(R.id.favorites_routes_result3));

            mBtnOpen = v.findViewById(R.id.btn_open);
            mBtnRefresh = v.findViewById(R.id.btn_refresh);
        }
    }
}
