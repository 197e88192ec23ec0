/*
 * Binds stop rows from a Cursor into a RecyclerView, and each row shows the stop's title, its id
 * and a static map image centered on its coordinates. swapCursor takes ownership of each new
 * cursor, closes the old one and caches the column indexes. readStopFromCursor turns a row into a
 * Stop for both binding and tap handling. Each view holder finds its stop from the current cursor
 * when tapped and reports the tag through OnStopsRecyclerAdapterListener.
 */
package com.dorlavex.core.f.wizard;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlavex.core.R;
import com.dorlavex.core.models.Stop;

public class StopsRecylerAdapter extends RecyclerView.Adapter<StopsRecylerAdapter.MyViewHolder> {


    private OnStopsRecyclerAdapterListener stopsRecyclerAdapterListener;
    private Context context;
    /**
     * The marker color used in every map request; it is "red" until setMarkerColor changes it.
     */
    private String markerColor = "red";

    public StopsRecylerAdapter(
            Context context) {
        this.context = context;
    }

    public void setOnStopsRecyclerAdapterListner(OnStopsRecyclerAdapterListener listner) {
        this.stopsRecyclerAdapterListener = listner;
    }

    interface OnStopsRecyclerAdapterListener {
        void onStopClicked(String stopTag, View sharedView);
    }

    private Cursor cursor;
    private int colIndexTitle;
    private int colIndexId;
    private int colIndexLat;
    private int colIndexLon;
    private int colIndexStopId;
    private int colIndexStopTag;

    /**
     * The identity check comes first, so passing the held cursor again does nothing. Null is also
     * ignored and the current rows stay. Any other cursor closes the old one, refreshes the column
     * indexes and redraws the list.
     */
    public void swapCursor(Cursor c) {
        if (c == this.cursor) return;
        if (c == null) return;
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = c;

        colIndexTitle = this.cursor.getColumnIndex("title");
        colIndexId = this.cursor.getColumnIndex("_id");
        colIndexStopId = this.cursor.getColumnIndex("stopId");
        colIndexLat = this.cursor.getColumnIndex("lat");
        colIndexLon = this.cursor.getColumnIndex("lon");
        colIndexStopTag = this.cursor.getColumnIndex("tag");

        notifyDataSetChanged();
    }


    /**
     * This class is not static, so its tap handler can read the adapter's current cursor. The
     * listener it uses is the one that was set when the holder was created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewStopTitle;
        public TextView textViewStopId;
        public ImageView imageView;
        public CardView cardview;

        public MyViewHolder(View itemView, final OnStopsRecyclerAdapterListener stopsRecyclerAdapterListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.networkImageView);


            textViewStopTitle = itemView.findViewById(R.id.textViewStopTitle);
            textViewStopId = itemView.findViewById(R.id.textViewStopId);

            cardview = itemView.findViewById(R.id.cardview);
            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the tag matches the row's current place
                    // in the data.
                    int adapterPosition = getAdapterPosition();
                    Stop stop = readStopFromCursor(cursor, adapterPosition);
                    stopsRecyclerAdapterListener.onStopClicked(stop.tag, v);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_wizard_stop_itemview_row, parent, false);

        return new MyViewHolder(itemView, stopsRecyclerAdapterListener);
    }


    /**
     * Returns an empty Stop when the cursor is null or empty, or cannot reach the position. Lat
     * and lon are read as strings and parsed with Double.valueOf, which throws for a null or
     * non-numeric value.
     */
    private Stop readStopFromCursor(Cursor cursor, int position) {
        Stop stop = new Stop();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(position)) {
            stop.title = cursor.getString(colIndexTitle);
            stop._id = cursor.getLong(colIndexId);
            stop.stopId = cursor.getString(colIndexStopId);
            stop.lat = Double.valueOf(cursor.getString(colIndexLat));
            stop.lon = Double.valueOf(cursor.getString(colIndexLon));
            stop.tag = cursor.getString(colIndexStopTag);
        }
        return stop;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Stop stop = readStopFromCursor(cursor, position);
        holder.textViewStopTitle.setText(stop.title);
        holder.textViewStopId.setText(stop.stopId);

        // For lat 37.5 and lon -122.1, the map is centered on "37.5,-122.1", with a small marker
        // in markerColor at the same point; Glide loads the image into the row.
        String latitude = String.valueOf(stop.lat);
        String longitude = String.valueOf(stop.lon);
        Glide.with(context).load(getImageUrl(latitude, longitude, markerColor)).into(holder.imageView);
    }

    /**
     * Reads column 0, which the fragment's projections fill with Stops._id. NO_ID is returned only
     * when there is no cursor or it is empty.
     */
    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(position);
            return cursor.getLong(0);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemCount() {
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }


    /**
     * Only rows bound after this call use the new color; rows already bound keep their image until
     * they are bound again.
     */
    public void setMarkerColor(String color) {
        this.markerColor = color;
    }

    /**
     * Builds a static map request at zoom 16, 768 by 256 pixels, png8 roadmap, with one small
     * marker at the stop.
     */
    private String getImageUrl(String latitude, String longitude, String color) {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=16&size=768x256&scale=1&format=png8&maptype=roadmap&markers=size:small|color:" + color + "|" + latitude + "," + longitude + "&key=YOUR_API_KEY";
    }
}
