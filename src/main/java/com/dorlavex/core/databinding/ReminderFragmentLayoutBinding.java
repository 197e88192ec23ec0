/*
 * Binds the reminder_fragment_layout tree, a RelativeLayout root holding a text view with id empty
 * and a RecyclerView with id reminder_recycler_view. The inflate overloads build the tree and hand
 * it to bind, and bind also accepts a root inflated elsewhere. Construction succeeds only when
 * both views are found and the root is a RelativeLayout. The same R.id.empty constant is looked up
 * here as in the recent fragment layout.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class ReminderFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView reminderRecyclerView;

  private ReminderFragmentLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView reminderRecyclerView) {
    this.rootView = rootView;
    this.empty = empty;
    this.reminderRecyclerView = reminderRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the other overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReminderFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. addView attaches the view when
    // attachToParent is true, which requires the parent to be non-null.
    View root = inflater.inflate(R.layout.reminder_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderFragmentLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The empty view is checked before the RecyclerView. A missing view breaks out with id set to
    // its id, and the throw below reports that name.
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.reminder_recycler_view;
      RecyclerView reminderRecyclerView = rootView.findViewById(id);
      if (reminderRecyclerView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException once both
      // views have been found.
      return new ReminderFragmentLayoutBinding((RelativeLayout) rootView, empty,
          reminderRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
