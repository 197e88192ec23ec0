/*
 * Binds the routes screen layout, whose root is a NestedScrollView. It contains a filter text
 * field, a keyboard settings button, a loading indicator, a RecyclerView of routes and possibly a
 * filter container. bind looks up four required views and one optional one. The required ones
 * throw when absent, while the optional one is kept as null, so callers must null-check
 * filterContainer before using it. inflate is the usual entry and routes its result through bind.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutRoutesFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText editTextFilterRoutesListView;

  /**
   * Null when the inflated layout has no view with this ID; no other field here may be null.
   */
  @Nullable
  public final RelativeLayout filterContainer;

  @NonNull
  public final ImageButton keyboardSetting;

  /**
   * Typed only as View, so callers get the base view API and must cast for anything more specific.
   */
  @NonNull
  public final View loadingProgressBar;

  @NonNull
  public final RecyclerView routesRecyclerView;

  private LayoutRoutesFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText editTextFilterRoutesListView, @Nullable RelativeLayout filterContainer,
      @NonNull ImageButton keyboardSetting, @NonNull View loadingProgressBar,
      @NonNull RecyclerView routesRecyclerView) {
    this.rootView = rootView;
    this.editTextFilterRoutesListView = editTextFilterRoutesListView;
    this.filterContainer = filterContainer;
    this.keyboardSetting = keyboardSetting;
    this.loadingProgressBar = loadingProgressBar;
    this.routesRecyclerView = routesRecyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRoutesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRoutesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_routes_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoutesFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editTextFilterRoutesListView;
      EditText editTextFilterRoutesListView = rootView.findViewById(id);
      if (editTextFilterRoutesListView == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      RelativeLayout filterContainer = rootView.findViewById(R.id.filterContainer);

      // id is updated only for required views; the optional lookup above leaves it alone because
      // its absence never leads to the error path.
      id = R.id.keyboardSetting;
      ImageButton keyboardSetting = rootView.findViewById(id);
      if (keyboardSetting == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      View loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.routesRecyclerView;
      RecyclerView routesRecyclerView = rootView.findViewById(id);
      if (routesRecyclerView == null) {
        break missingId;
      }

      // A root of any type other than NestedScrollView makes this cast throw ClassCastException
      // before the binding exists.
      return new LayoutRoutesFragmentBinding((NestedScrollView) rootView,
          editTextFilterRoutesListView, filterContainer, keyboardSetting, loadingProgressBar,
          routesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
