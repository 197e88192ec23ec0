/*
 * Holds the view tree of the prediction_listview_header layout together with direct references to
 * its three text views, so callers look each one up only once. Both inflate overloads build the
 * tree and pass it to bind, which finds every required view and builds the instance. bind can also
 * be called on its own with a root that was inflated elsewhere. Once built, an instance does not
 * change, and getRoot returns the same LinearLayout it was given.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class PredictionListviewHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewRoute;

  @NonNull
  public final TextView textViewTime;

  private PredictionListviewHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewDescription, @NonNull TextView textViewRoute,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.textViewDescription = textViewDescription;
    this.textViewRoute = textViewRoute;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a container and is left detached.
   */
  @NonNull
  public static PredictionListviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionListviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // always happens through the explicit addView below, so the parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.prediction_listview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PredictionListviewHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any break leaves this block, skips the return and reaches the throw, with id still naming
    // the view that was missing. For example, if textViewRoute is absent, the message carries its
    // resource name and textViewTime is never looked up.
    missingId: {
      id = R.id.textViewDescription;
      TextView textViewDescription = rootView.findViewById(id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewRoute;
      TextView textViewRoute = rootView.findViewById(id);
      if (textViewRoute == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even after
      // all three lookups have succeeded.
      return new PredictionListviewHeaderBinding((LinearLayout) rootView, textViewDescription,
          textViewRoute, textViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
