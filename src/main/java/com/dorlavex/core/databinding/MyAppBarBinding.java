/*
 * Binds the app bar layout, an AppBarLayout root with a Toolbar inside, so a screen can get the
 * toolbar through a field after inflating or binding the layout. Only the toolbar is looked up;
 * the root itself fills myAppBarLayout.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dorlavex.core.R;

public final class MyAppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout myAppBarLayout;

  @NonNull
  public final Toolbar toolbar;

  private MyAppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout myAppBarLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myAppBarLayout = myAppBarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the AppBarLayout itself, which the casts in bind rely on.
    View root = inflater.inflate(R.layout.my_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAppBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as myAppBarLayout, so a root that is not an AppBarLayout fails on this
      // cast, not with the missing-view message.
      AppBarLayout myAppBarLayout = (AppBarLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new MyAppBarBinding((AppBarLayout) rootView, myAppBarLayout, toolbar);
    }
    // Reached only when the toolbar lookup fails, as it is the one child looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
