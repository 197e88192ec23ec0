/*
 * Binds a stop row in the wizard list: a CardView root with an image and two text views for the
 * stop's ID and title. inflate produces the row and bind collects its children, so an adapter can
 * set the texts and image through fields without repeated searches. Any missing child stops
 * binding with an exception.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutWizardStopItemviewRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the same CardView as the root rather than a separate child view.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final ImageView networkImageView;

  @NonNull
  public final TextView textViewStopId;

  @NonNull
  public final TextView textViewStopTitle;

  private LayoutWizardStopItemviewRowBinding(@NonNull CardView rootView,
      @NonNull CardView cardview, @NonNull ImageView networkImageView,
      @NonNull TextView textViewStopId, @NonNull TextView textViewStopTitle) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.networkImageView = networkImageView;
    this.textViewStopId = textViewStopId;
    this.textViewStopTitle = textViewStopTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWizardStopItemviewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWizardStopItemviewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the CardView root that bind
    // casts; parent, when given, still shapes its layout parameters.
    View root = inflater.inflate(R.layout.layout_wizard_stop_itemview_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWizardStopItemviewRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken directly from the root before any id assignment, so a root of the wrong type throws
      // ClassCastException and never reaches the message built from id.
      CardView cardview = (CardView) rootView;

      id = R.id.networkImageView;
      ImageView networkImageView = rootView.findViewById(id);
      if (networkImageView == null) {
        break missingId;
      }

      id = R.id.textViewStopId;
      TextView textViewStopId = rootView.findViewById(id);
      if (textViewStopId == null) {
        break missingId;
      }

      id = R.id.textViewStopTitle;
      TextView textViewStopTitle = rootView.findViewById(id);
      if (textViewStopTitle == null) {
        break missingId;
      }

      return new LayoutWizardStopItemviewRowBinding((CardView) rootView, cardview, networkImageView,
          textViewStopId, textViewStopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
