/*
 * Gives typed access to the OK button, map fragment container and selected-stop label of the
 * activity_widget_configure layout. Either inflate method builds the layout and passes its root to
 * bind. bind looks the three views up in a fixed order and returns them with the RelativeLayout
 * root, or throws naming the first ID it could not find.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class ActivityWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final FrameLayout mapFragmentContainer;

  @NonNull
  public final TextView tvSelectedStop;

  private ActivityWidgetConfigureBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull FrameLayout mapFragmentContainer,
      @NonNull TextView tvSelectedStop) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.mapFragmentContainer = mapFragmentContainer;
    this.tvSelectedStop = tvSelectedStop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView only when asked lets the parent supply layout
    // parameters without the root being attached twice.
    View root = inflater.inflate(R.layout.activity_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the ID that failed.
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.mapFragmentContainer;
      FrameLayout mapFragmentContainer = rootView.findViewById(id);
      if (mapFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tvSelectedStop;
      TextView tvSelectedStop = rootView.findViewById(id);
      if (tvSelectedStop == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a RelativeLayout or the
      // cast throws.
      return new ActivityWidgetConfigureBinding((RelativeLayout) rootView, btnOk,
          mapFragmentContainer, tvSelectedStop);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, for
    // example one ending in id/btnOk when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
