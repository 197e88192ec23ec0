/*
 * Binds a list footer layout, a LinearLayout holding two AppCompatButtons, so the screen can reach
 * both buttons through fields. inflate creates the footer and bind checks that both buttons exist,
 * throwing a NullPointerException that names the first absent one.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class PredictionListviewFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAppInvite;

  @NonNull
  public final AppCompatButton btnRateApp;

  private PredictionListviewFooterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAppInvite, @NonNull AppCompatButton btnRateApp) {
    this.rootView = rootView;
    this.btnAppInvite = btnAppInvite;
    this.btnRateApp = btnRateApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PredictionListviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionListviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as from the one-argument inflate, the inflater has no container to build
    // layout parameters from, so the root's layout attributes are not applied.
    View root = inflater.inflate(R.layout.prediction_listview_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PredictionListviewFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_app_invite;
      AppCompatButton btnAppInvite = rootView.findViewById(id);
      if (btnAppInvite == null) {
        break missingId;
      }

      id = R.id.btn_rate_app;
      AppCompatButton btnRateApp = rootView.findViewById(id);
      if (btnRateApp == null) {
        break missingId;
      }

      // Both buttons were found, so the binding is built; the cast requires the root to be a
      // LinearLayout.
      return new PredictionListviewFooterBinding((LinearLayout) rootView, btnAppInvite, btnRateApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
