/*
 * Cursor adapter for a spinner whose drop-down list hides its first row. Position 0 can then
 * appear as the closed spinner's value without being choosable in the list. All other rows use
 * SimpleCursorAdapter's usual view binding.
 */
package com.dorlavex.core.f.shared;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class SpinnerSimpleCursorAdapter extends SimpleCursorAdapter {

    /**
     * Holds only the cursor passed to the constructor.
     */
    Cursor mCursor = null;

    public SpinnerSimpleCursorAdapter(Context context,
                                      int layout,
                                      Cursor cursor,
                                      String[] from,
                                      int[] to,
                                      int flags) {
        super(context, layout, cursor, from, to, flags);
        mCursor = cursor;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Position 0 gets a new, zero-padded TextView set to GONE, so it takes no space in the
        // list.
        if (position == 0) {
            // Hide the first entry in the drop down list
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(0, 0, 0, 0);
            tv.setVisibility(View.GONE);

            return tv;
        } else {

            // convertView is passed as null so a fresh row is always made; otherwise a recycled
            // view could be the hidden TextView from position 0.
            return super.getDropDownView(position, null, parent);
        }


    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
