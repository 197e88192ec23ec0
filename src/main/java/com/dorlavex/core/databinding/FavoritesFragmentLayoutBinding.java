/*
 * Binds the favorites_fragment_layout screen: a TextView and a RecyclerView inside a
 * RelativeLayout root. bind finds the TextView first and the list second. It returns both with the
 * root, or throws with the name of the first ID not found.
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

public final class FavoritesFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  private FavoritesFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView empty, @NonNull RecyclerView favoritesRecyclerView) {
    this.rootView = rootView;
    this.empty = empty;
    this.favoritesRecyclerView = favoritesRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without attaching so its layout parameters come from the parent; addView
    // attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.favorites_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If the TextView is missing, the error names id/empty and the RecyclerView is not searched
    // for.
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.favorites_recycler_view;
      RecyclerView favoritesRecyclerView = rootView.findViewById(id);
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails this cast with ClassCastException.
      return new FavoritesFragmentLayoutBinding((RelativeLayout) rootView, empty,
          favoritesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
