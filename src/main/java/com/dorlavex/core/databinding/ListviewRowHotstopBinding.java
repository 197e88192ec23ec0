/*
 * Binds a list row with a RelativeLayout root holding a delete button and title and detail texts.
 * inflate creates the row and passes it to bind. bind requires all three children and returns a
 * holder through which code reaches them as fields.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class ListviewRowHotstopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton hotstopDelete;

  @NonNull
  public final TextView hotstopDetails;

  @NonNull
  public final TextView hotstopTitle;

  private ListviewRowHotstopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton hotstopDelete, @NonNull TextView hotstopDetails,
      @NonNull TextView hotstopTitle) {
    this.rootView = rootView;
    this.hotstopDelete = hotstopDelete;
    this.hotstopDetails = hotstopDetails;
    this.hotstopTitle = hotstopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewRowHotstopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewRowHotstopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row's RelativeLayout; only when attachToParent is true is it
    // added to parent afterwards.
    View root = inflater.inflate(R.layout.listview_row_hotstop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewRowHotstopBinding bind(@NonNull View rootView) {
    // The labeled block below is a single exit for every failed lookup: break carries control to
    // the throw with id still holding the view not found, for example R.id.hotstop_details when
    // the first lookup succeeded and the second did not.
    int id;
    missingId: {
      id = R.id.hotstop_delete;
      ImageButton hotstopDelete = rootView.findViewById(id);
      if (hotstopDelete == null) {
        break missingId;
      }

      id = R.id.hotstop_details;
      TextView hotstopDetails = rootView.findViewById(id);
      if (hotstopDetails == null) {
        break missingId;
      }

      id = R.id.hotstop_title;
      TextView hotstopTitle = rootView.findViewById(id);
      if (hotstopTitle == null) {
        break missingId;
      }

      return new ListviewRowHotstopBinding((RelativeLayout) rootView, hotstopDelete, hotstopDetails,
          hotstopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
