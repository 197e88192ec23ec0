/*
 * Binds one reminder list row whose root is a CardView. The row holds delete and settings buttons,
 * a container of text views, and title, route, stop and status texts. inflate builds the row from
 * its layout and defers to bind, which finds each child once and throws if any required one is
 * missing. An adapter can then fill a row through the fields without further lookups.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutReminderFragmentListItemRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final Button btnSetting;

  /**
   * Same object as the root, exposed under its own name; getRoot and this field return one
   * instance.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView stopTitle;

  @NonNull
  public final LinearLayout textViewsContainer;

  @NonNull
  public final TextView title;

  private LayoutReminderFragmentListItemRowBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnDelete, @NonNull Button btnSetting, @NonNull CardView cardView,
      @NonNull TextView routeTitle, @NonNull TextView status, @NonNull TextView stopTitle,
      @NonNull LinearLayout textViewsContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSetting = btnSetting;
    this.cardView = cardView;
    this.routeTitle = routeTitle;
    this.status = status;
    this.stopTitle = stopTitle;
    this.textViewsContainer = textViewsContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReminderFragmentListItemRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReminderFragmentListItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; with false the call returns the row's own
    // CardView, which bind expects, and attachment happens below when requested.
    View root = inflater.inflate(R.layout.layout_reminder_fragment_list_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReminderFragmentListItemRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      Button btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as cardView, and id keeps its previous value, so a
      // root that is not a CardView fails with ClassCastException instead of the missing-view
      // message.
      CardView cardView = (CardView) rootView;

      id = R.id.routeTitle;
      TextView routeTitle = rootView.findViewById(id);
      if (routeTitle == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.stopTitle;
      TextView stopTitle = rootView.findViewById(id);
      if (stopTitle == null) {
        break missingId;
      }

      id = R.id.textViewsContainer;
      LinearLayout textViewsContainer = rootView.findViewById(id);
      if (textViewsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; both arguments refer to the same
      // view.
      return new LayoutReminderFragmentListItemRowBinding((CardView) rootView, btnDelete, btnSetting,
          cardView, routeTitle, status, stopTitle, textViewsContainer, title);
    }
    // Only the first missing view in the order above is reported, since each miss leaves the block
    // at once.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
