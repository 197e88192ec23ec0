/*
 * Wraps the prediction_listview_item layout, a LinearLayout root with description, route and time
 * text views, so a list row can reach them without repeated searches. The inflate overloads create
 * the tree and delegate to bind. bind resolves the three ids in a fixed order and either returns a
 * complete binding or throws with the name of the first view it could not find. The public fields
 * and the root are fixed at construction.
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

public final class PredictionListviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewRoute;

  @NonNull
  public final TextView textViewTime;

  private PredictionListviewItemBinding(@NonNull LinearLayout rootView,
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

  @NonNull
  public static PredictionListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Works the same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attachment, and the parent only shapes the root's layout
    // params. Attaching is done afterwards by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.prediction_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PredictionListviewItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the code after this block. Because id was set just before each
    // lookup, it still holds the failing id there: a missing textViewTime, checked last, is
    // reported only after description and route were both found.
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

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new PredictionListviewItemBinding((LinearLayout) rootView, textViewDescription,
          textViewRoute, textViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
