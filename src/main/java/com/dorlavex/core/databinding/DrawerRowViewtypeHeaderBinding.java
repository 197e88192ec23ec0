/*
 * Binds the drawer_row_viewtype_header layout, whose root is itself the single header TextView, so
 * no ID lookup takes place and bind only checks for null and casts.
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

public final class DrawerRowViewtypeHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView as rootView; both are set from one cast in bind.
   */
  @NonNull
  public final TextView drawerRowTextViewHeader;

  private DrawerRowViewtypeHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView drawerRowTextViewHeader) {
    this.rootView = rootView;
    this.drawerRowTextViewHeader = drawerRowTextViewHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRowViewtypeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRowViewtypeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_row_viewtype_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerRowViewtypeHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is rejected explicitly here; otherwise the cast below
    // would simply pass null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException.
    TextView drawerRowTextViewHeader = (TextView) rootView;

    return new DrawerRowViewtypeHeaderBinding((TextView) rootView, drawerRowTextViewHeader);
  }
}
