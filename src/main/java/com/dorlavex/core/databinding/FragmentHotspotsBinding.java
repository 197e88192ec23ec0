/*
 * Wraps an inflated layout with a RelativeLayout root and holds three required children, two
 * TextViews and a ListView, in final fields. inflate builds the tree and passes it to bind. bind
 * looks up the children in order and either constructs the wrapper or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class FragmentHotspotsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView hotstopHomeMessage;

  @NonNull
  public final ListView listviewHotstops;

  private FragmentHotspotsBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull TextView hotstopHomeMessage, @NonNull ListView listviewHotstops) {
    this.rootView = rootView;
    this.empty = empty;
    this.hotstopHomeMessage = hotstopHomeMessage;
    this.listviewHotstops = listviewHotstops;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHotspotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent after inflation. parent still goes to
   * the inflater either way, so the root's layout params come from it.
   */
  @NonNull
  public static FragmentHotspotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hotspots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHotspotsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookup order is empty, hotstop_home_message, listview_hotstops. If only the ListView is
    // missing, id ends at listview_hotstops and that name goes into the message.
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.hotstop_home_message;
      TextView hotstopHomeMessage = rootView.findViewById(id);
      if (hotstopHomeMessage == null) {
        break missingId;
      }

      id = R.id.listview_hotstops;
      ListView listviewHotstops = rootView.findViewById(id);
      if (listviewHotstops == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails this cast with ClassCastException
      // after all three lookups succeed.
      return new FragmentHotspotsBinding((RelativeLayout) rootView, empty, hotstopHomeMessage,
          listviewHotstops);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
