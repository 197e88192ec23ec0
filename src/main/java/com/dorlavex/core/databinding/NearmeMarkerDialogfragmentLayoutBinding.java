/*
 * Binds a dialog layout with a RelativeLayout root. The root holds a stop title, route and
 * next-ride texts with their labels, a nested RelativeLayout around the next rides, a progress bar
 * and a button. bind finds eight children in field order and returns a holder only when every one
 * exists; otherwise it throws, naming the first absent ID. inflate builds the tree from its layout
 * and then goes through bind, so both entry points apply the same checks.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class NearmeMarkerDialogfragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnMore;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nested layout found by ID; findViewById searches the whole subtree below the root, so it is
   * found at any depth.
   */
  @NonNull
  public final RelativeLayout rlNextrides;

  @NonNull
  public final TextView tvLabelNextrides;

  @NonNull
  public final TextView tvLabelRoutes;

  @NonNull
  public final TextView tvNextrides;

  @NonNull
  public final TextView tvRoutes;

  @NonNull
  public final TextView tvStopTitle;

  private NearmeMarkerDialogfragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnMore, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlNextrides, @NonNull TextView tvLabelNextrides,
      @NonNull TextView tvLabelRoutes, @NonNull TextView tvNextrides, @NonNull TextView tvRoutes,
      @NonNull TextView tvStopTitle) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.progressBar = progressBar;
    this.rlNextrides = rlNextrides;
    this.tvLabelNextrides = tvLabelNextrides;
    this.tvLabelRoutes = tvLabelRoutes;
    this.tvNextrides = tvNextrides;
    this.tvRoutes = tvRoutes;
    this.tvStopTitle = tvStopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearmeMarkerDialogfragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearmeMarkerDialogfragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the dialog's RelativeLayout; the parent, if any,
    // only contributes layout parameters until addView below.
    View root = inflater.inflate(R.layout.nearme_marker_dialogfragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearmeMarkerDialogfragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnMore;
      AppCompatButton btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      // findViewById infers its return type from the variable, so a view with this ID but another
      // class throws ClassCastException here rather than being reported as missing.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlNextrides;
      RelativeLayout rlNextrides = rootView.findViewById(id);
      if (rlNextrides == null) {
        break missingId;
      }

      id = R.id.tvLabelNextrides;
      TextView tvLabelNextrides = rootView.findViewById(id);
      if (tvLabelNextrides == null) {
        break missingId;
      }

      id = R.id.tvLabelRoutes;
      TextView tvLabelRoutes = rootView.findViewById(id);
      if (tvLabelRoutes == null) {
        break missingId;
      }

      id = R.id.tvNextrides;
      TextView tvNextrides = rootView.findViewById(id);
      if (tvNextrides == null) {
        break missingId;
      }

      id = R.id.tvRoutes;
      TextView tvRoutes = rootView.findViewById(id);
      if (tvRoutes == null) {
        break missingId;
      }

      id = R.id.tvStopTitle;
      TextView tvStopTitle = rootView.findViewById(id);
      if (tvStopTitle == null) {
        break missingId;
      }

      return new NearmeMarkerDialogfragmentLayoutBinding((RelativeLayout) rootView, btnMore,
          progressBar, rlNextrides, tvLabelNextrides, tvLabelRoutes, tvNextrides, tvRoutes,
          tvStopTitle);
    }
    // Example: if tvNextrides is absent but all earlier views exist, id is R.id.tvNextrides here
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
