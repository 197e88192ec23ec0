/*
 * Holds typed references to the views of the activity_vehicles_map layout. Either inflate method
 * builds the view tree and hands it to bind, which finds an ad view, a toolbar include, a title
 * and a map fragment container by ID and packs them into one immutable instance. A missing ID
 * stops bind with an exception naming that ID, and getRoot returns the ConstraintLayout the whole
 * tree hangs from.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.dorlavex.core.R;

public final class ActivityVehiclesMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * Holds the included toolbar wrapped in its own binding rather than as a plain view, so the
   * toolbar's child views are reached through this field.
   */
  @NonNull
  public final MyAppBarBinding includeToolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout vehicleMapFragmentContainer;

  private ActivityVehiclesMapBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull MyAppBarBinding includeToolbar, @NonNull TextView tvTitle,
      @NonNull FrameLayout vehicleMapFragmentContainer) {
    this.rootView = rootView;
    this.adView = adView;
    this.includeToolbar = includeToolbar;
    this.tvTitle = tvTitle;
    this.vehicleMapFragmentContainer = vehicleMapFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehiclesMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehiclesMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the parent only lends layout parameters and
    // attaching happens below; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_vehicles_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehiclesMapBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so after a break it names the view that was not found;
    // for a missing tvTitle the message ends with id/tvTitle.
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = rootView.findViewById(id);
      if (includeToolbar == null) {
        break missingId;
      }
      MyAppBarBinding binding_includeToolbar = MyAppBarBinding.bind(includeToolbar);

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_map_fragment_container;
      FrameLayout vehicleMapFragmentContainer = rootView.findViewById(id);
      if (vehicleMapFragmentContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityVehiclesMapBinding((ConstraintLayout) rootView, adView,
          binding_includeToolbar, tvTitle, vehicleMapFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
