/*
 * Binds route rows from a Cursor into a RecyclerView list, and each row gets a circular badge with
 * the route's short text and a round map icon. The owner passes cursors in through swapCursor,
 * which caches the column indexes that readRouteFromCursor uses for every bind and id lookup. The
 * constructor builds the two bitmaps once, and all rows share them. Taps on the map icon and on
 * the row go back through RouteListRowListener, carrying the route tag.
 */
package com.dorlavex.core.f.wizard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

public class RoutesAdapter extends RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder> {
    private final RouteListRowListener listener;
    private final String agency;

    /**
     * Once passed to swapCursor, the adapter owns this cursor and closes it when a different
     * cursor arrives.
     */
    private Cursor cursor;

    /**
     * Column positions are looked up in swapCursor and hold only for the cursor they were read
     * from.
     */
    private int colIndexTitle;
    private int colIndexShortTitle;
    private int colIndexTag;
    private int colIndexRouteId;

    static class RoutesViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup itemContainer;
        ImageView routePathImageView;
        TextView routeTitleTextView;
        ImageView imageViewRoute;

        RoutesViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_container);
            routePathImageView = itemView.findViewById(R.id.route_image_button);
            routeTitleTextView = itemView.findViewById(R.id.textViewRouteName);
            imageViewRoute = itemView.findViewById(R.id.imageViewRoute);
        }
    }

    private Context context;
    /**
     * A solid circle, 54 dp across, in the primary color; it is the background for every row's
     * badge text and is built once and reused on each bind.
     */
    private Bitmap circularBackgroundBitmap;
    /**
     * A round crop of the map drawable, 24 dp across, set on every row's path button.
     */
    private Bitmap croppedCircularBitmap;

    public RoutesAdapter(Context context, RouteListRowListener routesAdapterListener) {
        this.context = context;
        this.listener = routesAdapterListener;

        agency = MyContentHelper.getAgencyString(context);


        circularBackgroundBitmap = BitmapHelper.getCircularBitmap(BitmapHelper.dpToPx(context, 54), getColorResource(context));
        Bitmap mapBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map);
        croppedCircularBitmap = BitmapHelper.getCroppedCircularBitmap(BitmapHelper.dpToPx(context, 24), mapBitmap);
    }

    /**
     * Returns the primary color as an int, used once to fill the badge circle.
     */
    private int getColorResource(Context context) {
        //noinspection deprecation
        int color = context.getResources().getColor(R.color.primary);

        // fall back to the theme-aware lookup on API 23+ when the deprecated one yields nothing
        if (!(color != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {

            return context.getResources().getColor(R.color.primary, null);

        } else {
            return color;
        }
    }

    /**
     * A null cursor, or the cursor already held, is ignored, so a null swap leaves the current
     * rows showing. Otherwise the old cursor is closed before the new one replaces it, the column
     * indexes are read again, and the whole list is redrawn.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor == null) return;
        if (cursor == this.cursor) return;
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        this.cursor = cursor;

        // getColumnIndex returns -1 for a column the cursor lacks; the fragment's projection
        // supplies all four names.
        colIndexTitle = this.cursor.getColumnIndex("title");
        colIndexShortTitle = this.cursor.getColumnIndex("shortTitle");
        colIndexTag = this.cursor.getColumnIndex("tag");
        colIndexRouteId = this.cursor.getColumnIndex("_id");

        notifyDataSetChanged();
    }

    /**
     * The route's _id is the item id; the fragment turns stable ids on, so RecyclerView can match
     * rows across cursor swaps.
     */
    @Override
    public long getItemId(int position) {
        Route route = readRouteFromCursor(cursor, position);
        return route._id;
    }

    @Override
    public RoutesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.route_list_item_view, parent, false);

        return new RoutesViewHolder(view);
    }


    /**
     * Moves the cursor to the row and copies title, tag and _id into a new Route. If the cursor is
     * null, closed or cannot reach the position, the Route keeps its default field values.
     */
    private Route readRouteFromCursor(Cursor cursor, int position) {
        Route route = new Route();
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {

            route.title = cursor.getString(colIndexTitle);
            route.tag = cursor.getString(colIndexTag);
            route._id = cursor.getLong(colIndexRouteId);

        }
        return route;
    }


    @Override
    public void onBindViewHolder(final RoutesViewHolder holder, int position) {
        if (cursor == null) {
            return;
        }
        // The row is read through the holder's adapter position, not through the position
        // argument.
        final int adapterPosition = holder.getAdapterPosition();
        final Route route = readRouteFromCursor(cursor, adapterPosition);

        holder.routePathImageView.setImageBitmap(croppedCircularBitmap);
        holder.routeTitleTextView.setText(route.title);

        // The badge text is built from the agency and the route. drawTextToBitmap draws it onto
        // the shared circle and passes the result to the callback, which sets it on this holder's
        // badge view.
        String routeCircleText = MyContentHelper.getRouteCircleText(agency, route);
        BitmapHelper.drawTextToBitmap(context.getResources(),
                routeCircleText,
                20,
                Color.WHITE,
                50,
                50,
                circularBackgroundBitmap,
                new BitmapHelper.OnBitmapResultCallback() {
                    @Override
                    public void onComplete(Bitmap result) {
                        // The holder finds this view by id, so it may be null when the layout
                        // lacks it; the callback then does nothing.
                        if (holder.imageViewRoute != null) {
                            holder.imageViewRoute.setImageBitmap(result);
                        }
                    }
                });

        //set on click listener
        holder.routePathImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.routePathImageClicked(route.tag);
            }
        });

        // Both listeners capture the Route read during this bind, so a tap reports the tag the row
        // had when last bound. The container also passes itself as the shared view.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.routeSelected(route.tag, v);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count is 0 until the first cursor is swapped in.
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * The owner implements this. routePathImageClicked fires for the map icon, and routeSelected
     * fires for a tap on the row's container.
     */
    public interface RouteListRowListener {

        void routePathImageClicked(String routeTag);

        void routeSelected(String routeTag, View sharedView);
    }
}
