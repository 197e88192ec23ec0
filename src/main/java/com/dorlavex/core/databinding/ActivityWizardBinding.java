/*
 * Binds the activity_wizard layout: an ad view, a frame container, an included toolbar and the
 * root ConstraintLayout itself. bind finds the first three by ID in order and stops with an
 * exception naming the first one that is absent, while the root needs no lookup. The same root
 * object is then reachable through both getRoot and the mainContainerContainer field.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.dorlavex.core.R;

public final class ActivityWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final MyAppBarBinding includeToolbar;

  /**
   * Always the same object as rootView, set in bind by casting the root rather than by an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout mainContainerContainer;

  private ActivityWizardBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull FrameLayout flContainer, @NonNull MyAppBarBinding includeToolbar,
      @NonNull ConstraintLayout mainContainerContainer) {
    this.rootView = rootView;
    this.adView = adView;
    this.flContainer = flContainer;
    this.includeToolbar = includeToolbar;
    this.mainContainerContainer = mainContainerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = rootView.findViewById(id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The toolbar include is handed to MyAppBarBinding.bind, so this binding carries the
      // toolbar's own typed views.
      MyAppBarBinding binding_includeToolbar = MyAppBarBinding.bind(includeToolbar);

      // No null check is needed because the root view itself fills this field; a root of another
      // type throws ClassCastException.
      ConstraintLayout mainContainerContainer = (ConstraintLayout) rootView;

      return new ActivityWizardBinding((ConstraintLayout) rootView, adView, flContainer,
          binding_includeToolbar, mainContainerContainer);
    }
    // Only reached after a break, where id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
