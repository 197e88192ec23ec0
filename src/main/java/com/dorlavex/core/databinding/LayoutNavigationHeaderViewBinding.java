/*
 * Wraps an inflated layout with a RelativeLayout root and exposes its one required ImageView as a
 * final field, with getRoot returning the root.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutNavigationHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logo;

  private LayoutNavigationHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView logo) {
    this.rootView = rootView;
    this.logo = logo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root is built without a parent and left unattached.
   */
  @NonNull
  public static LayoutNavigationHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_navigation_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationHeaderViewBinding bind(@NonNull View rootView) {
    // With a single required view there is no labelled block: a null result throws at once, with
    // the id's full resource name in the message.
    int id = R.id.logo;
    ImageView logo = rootView.findViewById(id);
    if (logo == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    return new LayoutNavigationHeaderViewBinding((RelativeLayout) rootView, logo);
  }
}
