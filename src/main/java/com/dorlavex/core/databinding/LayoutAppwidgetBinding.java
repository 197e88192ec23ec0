/*
 * Wraps an inflated layout with a RelativeLayout root holding an ImageButton and two TextViews,
 * kept as final fields set once. inflate creates the tree and calls bind. bind searches the tree
 * for each id in turn and constructs the instance only when all three are found; otherwise it
 * throws a NullPointerException that names the first missing id.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutAppwidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton widgetBtn;

  @NonNull
  public final TextView widgetTextView1;

  @NonNull
  public final TextView widgetTextView2;

  private LayoutAppwidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton widgetBtn,
      @NonNull TextView widgetTextView1, @NonNull TextView widgetTextView2) {
    this.rootView = rootView;
    this.widgetBtn = widgetBtn;
    this.widgetTextView1 = widgetTextView1;
    this.widgetTextView2 = widgetTextView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent given, the root is neither attached nor given layout params from a container.
   */
  @NonNull
  public static LayoutAppwidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppwidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_appwidget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppwidgetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Checks run widget_btn, widget_textView1, widget_textView2. If both text views are missing,
    // the break happens at widget_textView1 and only that name is reported.
    missingId: {
      id = R.id.widget_btn;
      ImageButton widgetBtn = rootView.findViewById(id);
      if (widgetBtn == null) {
        break missingId;
      }

      id = R.id.widget_textView1;
      TextView widgetTextView1 = rootView.findViewById(id);
      if (widgetTextView1 == null) {
        break missingId;
      }

      id = R.id.widget_textView2;
      TextView widgetTextView2 = rootView.findViewById(id);
      if (widgetTextView2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutAppwidgetBinding((RelativeLayout) rootView, widgetBtn, widgetTextView1,
          widgetTextView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
