/*
 * Binds the drawer_row_viewtype_search_item layout, a LinearLayout root holding one button found
 * by ID. Either inflate method builds the row, attaching it to the parent only when asked. bind
 * then returns the button with its root, or throws naming the ID if the button is missing.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class DrawerRowViewtypeSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button drawerSearchButton;

  private DrawerRowViewtypeSearchItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button drawerSearchButton) {
    this.rootView = rootView;
    this.drawerSearchButton = drawerSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRowViewtypeSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRowViewtypeSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout parameters; with a null parent and
    // attachToParent true, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.drawer_row_viewtype_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerRowViewtypeSearchItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block still routes a missing button to the shared error
    // path below.
    missingId: {
      id = R.id.drawer_search_button;
      Button drawerSearchButton = rootView.findViewById(id);
      if (drawerSearchButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DrawerRowViewtypeSearchItemBinding((LinearLayout) rootView, drawerSearchButton);
    }
    // For a missing button the message ends with id/drawer_search_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
