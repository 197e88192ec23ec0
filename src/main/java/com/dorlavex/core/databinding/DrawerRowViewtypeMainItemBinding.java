/*
 * Binds the drawer_row_viewtype_main_item layout, a lone TextView root that doubles as the row's
 * text view, so bind checks for null, casts, and stores the one view in both fields.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class DrawerRowViewtypeMainItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView; both come from the single cast in bind.
   */
  @NonNull
  public final TextView drawerRowTextView;

  private DrawerRowViewtypeMainItemBinding(@NonNull TextView rootView,
      @NonNull TextView drawerRowTextView) {
    this.rootView = rootView;
    this.drawerRowTextView = drawerRowTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRowViewtypeMainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRowViewtypeMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here, and addView attaches the root afterwards
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.drawer_row_viewtype_main_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerRowViewtypeMainItemBinding bind(@NonNull View rootView) {
    // The explicit check is needed because bind makes no findViewById call on the root that would
    // otherwise fail on null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView drawerRowTextView = (TextView) rootView;

    return new DrawerRowViewtypeMainItemBinding((TextView) rootView, drawerRowTextView);
  }
}
