/*
 * Wraps an inflated layout whose RelativeLayout root holds an ImageView, four TextViews and a
 * nested RelativeLayout, and exposes all six as final fields. inflate builds the tree and calls
 * bind, which fetches each child by id in a fixed order and passes them to the private
 * constructor. The first id with no matching view stops the search and goes into a
 * NullPointerException message, so no instance exists with a null field.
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

public final class LayoutDirectionItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView directionIconImageView;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewSubtitle1;

  @NonNull
  public final TextView textViewSubtitle2;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final RelativeLayout textViewsContainer;

  private LayoutDirectionItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView directionIconImageView, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewSubtitle1, @NonNull TextView textViewSubtitle2,
      @NonNull TextView textViewTitle, @NonNull RelativeLayout textViewsContainer) {
    this.rootView = rootView;
    this.directionIconImageView = directionIconImageView;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewSubtitle1 = textViewSubtitle1;
    this.textViewSubtitle2 = textViewSubtitle2;
    this.textViewTitle = textViewTitle;
    this.textViewsContainer = textViewsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDirectionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDirectionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent supplies the root's layout params while attachToRoot stays false; the
    // addView below then attaches the root only if asked.
    View root = inflater.inflate(R.layout.layout_direction_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDirectionItemViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Six lookups run in order from directionIconImageView to textViewsContainer. For example, if
    // textViewSubtitle1 and textViewTitle are both absent, id stops at textViewSubtitle1 and that
    // is the only name reported.
    missingId: {
      id = R.id.directionIconImageView;
      ImageView directionIconImageView = rootView.findViewById(id);
      if (directionIconImageView == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = rootView.findViewById(id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle1;
      TextView textViewSubtitle1 = rootView.findViewById(id);
      if (textViewSubtitle1 == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle2;
      TextView textViewSubtitle2 = rootView.findViewById(id);
      if (textViewSubtitle2 == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewsContainer;
      RelativeLayout textViewsContainer = rootView.findViewById(id);
      if (textViewsContainer == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new LayoutDirectionItemViewBinding((RelativeLayout) rootView, directionIconImageView,
          textViewSubtitle, textViewSubtitle1, textViewSubtitle2, textViewTitle, textViewsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
