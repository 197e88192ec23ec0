/*
 * Wraps an inflated layout with a LinearLayout root and keeps six children from it in final
 * fields: a CardView, a RecyclerView, two ImageViews, a RelativeLayout and a TextView. inflate
 * builds the tree and passes it to bind. bind looks up each id in order and constructs the
 * instance only once all six are found; otherwise it throws a NullPointerException naming the
 * first id that had no view.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutDirectionsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RecyclerView directionsRecyclerView;

  @NonNull
  public final ImageView imageViewRoute;

  @NonNull
  public final RelativeLayout itemContainer;

  /**
   * findViewById returns a generic type, so the view under route_image_button is cast to ImageView
   * on assignment in bind, and a view of an unrelated type there throws ClassCastException.
   */
  @NonNull
  public final ImageView routeImageButton;

  @NonNull
  public final TextView textViewRouteName;

  private LayoutDirectionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardView, @NonNull RecyclerView directionsRecyclerView,
      @NonNull ImageView imageViewRoute, @NonNull RelativeLayout itemContainer,
      @NonNull ImageView routeImageButton, @NonNull TextView textViewRouteName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.directionsRecyclerView = directionsRecyclerView;
    this.imageViewRoute = imageViewRoute;
    this.itemContainer = itemContainer;
    this.routeImageButton = routeImageButton;
    this.textViewRouteName = textViewRouteName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDirectionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDirectionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater for layout params only; the root joins parent through addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_directions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDirectionsFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookup order is card_view, directionsRecyclerView, imageViewRoute, item_container,
    // route_image_button, textViewRouteName. If imageViewRoute is the first absent one, id holds
    // it at the break and the message names it.
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.directionsRecyclerView;
      RecyclerView directionsRecyclerView = rootView.findViewById(id);
      if (directionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageViewRoute;
      ImageView imageViewRoute = rootView.findViewById(id);
      if (imageViewRoute == null) {
        break missingId;
      }

      id = R.id.item_container;
      RelativeLayout itemContainer = rootView.findViewById(id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.route_image_button;
      ImageView routeImageButton = rootView.findViewById(id);
      if (routeImageButton == null) {
        break missingId;
      }

      id = R.id.textViewRouteName;
      TextView textViewRouteName = rootView.findViewById(id);
      if (textViewRouteName == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after all lookups
      // pass.
      return new LayoutDirectionsFragmentBinding((LinearLayout) rootView, cardView,
          directionsRecyclerView, imageViewRoute, itemContainer, routeImageButton,
          textViewRouteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
