/*
 * Binds the recent_fragment_layout tree, a RelativeLayout root holding a text view with id empty
 * and a RecyclerView. inflate builds the tree and passes it to bind, and bind can also be handed
 * an existing root. Every field is checked to be non-null before the constructor runs, so a built
 * binding never holds a missing view.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class RecentFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recentRecyclerView;

  private RecentFragmentLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView recentRecyclerView) {
    this.rootView = rootView;
    this.empty = empty;
    this.recentRecyclerView = recentRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root. addView attaches the view when
    // attachToParent is true, and in that case the parent must not be null.
    View root = inflater.inflate(R.layout.recent_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentFragmentLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Views are looked up in order, empty and then recent_recycler_view. The first null breaks out
    // to the throw, which reports the id of that view.
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recent_recycler_view;
      RecyclerView recentRecyclerView = rootView.findViewById(id);
      if (recentRecyclerView == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this throws ClassCastException after both lookups
      // have passed.
      return new RecentFragmentLayoutBinding((RelativeLayout) rootView, empty, recentRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
