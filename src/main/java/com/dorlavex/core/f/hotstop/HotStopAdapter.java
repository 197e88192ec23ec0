package com.dorlavex.core.f.hotstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Hotstop;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the logic necessary to generate views for the hotstops from the list data.
 */
class HotStopAdapter extends BaseAdapter {

    /**
     * The list passed in is kept as is, not copied, so changes made by the caller show up on the
     * next redraw.
     */
    List<Hotstop> mHotstops = new ArrayList<>();
    LayoutInflater mInflater;
    private HotstopAdapterListener mHotstopAdapterListener;
    ViewHolder holder;

    /**
     * Constructor method.
     * @param context from the calling activity.
     * @param hotstops associated with the user.
     * @param listener for button pushes.
     */
    public HotStopAdapter(Context context, List<Hotstop> hotstops, HotstopAdapterListener listener) {
        this.mHotstops = hotstops;
        this.mHotstopAdapterListener = listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Populates the Adapter with hotstops to format them into views.
     * @param pHotstops list.
     */
    public void setHotstops(List<Hotstop> pHotstops) {
        // Only swaps the list; the caller must also tell the adapter the data changed before the
        // list view shows it.
        this.mHotstops = pHotstops;
    }

    /**
     * Gets the number of hotstops meant for display.
     * @return count of hotstops in the array.
     */
    @Override
    public int getCount() {
        return mHotstops.size();
    }

    /**
     * Gets the hotstop at the specified index in the array.
     * @param position of the hotstop in the array.
     * @return the hotstop specified by the position.
     */
    @Override
    public Hotstop getItem(int position) {
        return mHotstops.get(position);
    }

    /**
     * Gets the ID of the hotstop at a specified position in the array.
     * @param position of the hotstop.
     * @return a fixed negative ID.
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart; use the position instead.
        return -1;
    }

    /**
     * Builds a view based on the layout provided and fills the data from the provided set of hotstops.
     * @param pos in the set of hotstops.
     * @param view that was created.
     * @param group that contains the view.
     * @return a newly formatted view based on the contents of the hotstop at the specified position.
     */
    @Override
    public View getView(final int pos, View view, final ViewGroup group) {

        if (view == null)
            view = mInflater.inflate(R.layout.listview_row_hotstop, group, false);

        // A fresh holder is built on every call and never attached to the view, so each recycled
        // row is looked up again with findViewById.
        holder = new ViewHolder();

        holder.txtStopTitle = view.findViewById(R.id.hotstop_title);
        // A custom title wins over the stop's own title when one is set.
        if ((mHotstops.get(pos)).getCustomTitle() != null) {
            holder.txtStopTitle.setText((mHotstops.get(pos)).getCustomTitle());
        } else {
            holder.txtStopTitle.setText((mHotstops.get(pos)).getStop().title);
        }

        holder.txtDetail = view.findViewById(R.id.hotstop_details);
        String approxTimeLeft = HotstopManager.getApproxHotstopExpiryTimeLeft(mHotstops.get(pos).getExpiryDateMillis());
        holder.txtDetail.setText("Expires in about " + approxTimeLeft);

        holder.imgBtnDelete = view.findViewById(R.id.hotstop_delete);
        // The click handler reads the list at click time using the position captured here; if the
        // list is replaced with a shorter one before the row is redrawn, get may go past the end.
        holder.imgBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotstopAdapterListener != null) {
                    mHotstopAdapterListener.onDeleteClicked(mHotstops.get(pos));
                }
            }
        });

        return view;
    }

    /**
     * Holds references to the views of a hotstop row.
     */
    private class ViewHolder {
        public TextView txtStopTitle;
        public TextView txtDetail;
        public ImageButton imgBtnDelete;
    }

    /**
     * Interface for callbacks from the adapter's onClick.
     */
    public interface HotstopAdapterListener {
        void onDeleteClicked(Hotstop hotstop);
    }
}
