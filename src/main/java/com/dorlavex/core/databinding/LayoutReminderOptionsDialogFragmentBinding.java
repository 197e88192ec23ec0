/*
 * Binds the reminder options dialog layout, a LinearLayout holding a number picker and two text
 * views, so the dialog can read and set them through fields. inflate creates the view tree and
 * passes its root to bind. bind checks the three children in order and either returns a filled
 * binding or throws, naming the first one absent.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutReminderOptionsDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView textViewMin;

  @NonNull
  public final TextView textViewSummary;

  private LayoutReminderOptionsDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker numberPicker, @NonNull TextView textViewMin,
      @NonNull TextView textViewSummary) {
    this.rootView = rootView;
    this.numberPicker = numberPicker;
    this.textViewMin = textViewMin;
    this.textViewSummary = textViewSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReminderOptionsDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReminderOptionsDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself because attachToRoot is false; with true the inflater would
    // return parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.layout_reminder_options_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReminderOptionsDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so the error path below knows which view was sought.
      id = R.id.numberPicker;
      NumberPicker numberPicker = rootView.findViewById(id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.textViewMin;
      TextView textViewMin = rootView.findViewById(id);
      if (textViewMin == null) {
        break missingId;
      }

      id = R.id.textViewSummary;
      TextView textViewSummary = rootView.findViewById(id);
      if (textViewSummary == null) {
        break missingId;
      }

      return new LayoutReminderOptionsDialogFragmentBinding((LinearLayout) rootView, numberPicker,
          textViewMin, textViewSummary);
    }
    // Converts the numeric ID to its resource name, such as com.dorlavex.core:id/textViewSummary,
    // for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
