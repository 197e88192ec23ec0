/*
 * Binds the route_list_item_view layout: a RelativeLayout root holding two image views and a
 * route-name text view. Both inflate overloads end in bind. bind looks up three children by id in
 * order and reuses the root as itemContainer, so that field needs no lookup. If any child is
 * absent, construction stops with a NullPointerException naming the first missing id. The fields
 * are fixed after construction, and itemContainer is the same object as the view getRoot returns.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class RouteListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewRoute;

  /**
   * This is the root RelativeLayout itself, not a separate child view.
   */
  @NonNull
  public final RelativeLayout itemContainer;

  /**
   * Typed as ImageView, so the view with this id must be an ImageView or one of its subclasses, or
   * the lookup's cast fails.
   */
  @NonNull
  public final ImageView routeImageButton;

  @NonNull
  public final TextView textViewRouteName;

  private RouteListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewRoute, @NonNull RelativeLayout itemContainer,
      @NonNull ImageView routeImageButton, @NonNull TextView textViewRouteName) {
    this.rootView = rootView;
    this.imageViewRoute = imageViewRoute;
    this.itemContainer = itemContainer;
    this.routeImageButton = routeImageButton;
    this.textViewRouteName = textViewRouteName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. Attaching is done by addView and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.route_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteListItemViewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The order of lookups is imageViewRoute, then route_image_button, then textViewRouteName. The
    // first one that returns null breaks out with id holding its id.
    missingId: {
      id = R.id.imageViewRoute;
      ImageView imageViewRoute = rootView.findViewById(id);
      if (imageViewRoute == null) {
        break missingId;
      }

      // The root is cast instead of searched, and id is not updated. A root that is not a
      // RelativeLayout throws ClassCastException here before the last two lookups.
      RelativeLayout itemContainer = (RelativeLayout) rootView;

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

      // The same root object is passed as both rootView and itemContainer.
      return new RouteListItemViewBinding((RelativeLayout) rootView, imageViewRoute, itemContainer,
          routeImageButton, textViewRouteName);
    }
    // The integer id is turned into its resource name so the message shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
