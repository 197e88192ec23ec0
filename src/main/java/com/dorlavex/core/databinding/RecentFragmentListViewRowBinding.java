/*
 * Binds the recent_fragment_list_view_row layout, whose root is a CardView holding two image
 * buttons, a title, a time, four result text views, containers, an image and a divider. Both
 * inflate overloads end in bind. bind finds thirteen views by id in a fixed order and takes the
 * card itself from the root, so the cardView field needs no lookup. Any missing id stops the
 * search at once, and a NullPointerException names that id. All fields are set once in the
 * constructor and never changed. getRoot and cardView return the same CardView.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class RecentFragmentListViewRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnOpen;

  @NonNull
  public final ImageButton btnRefresh;

  /**
   * Holds the root CardView itself rather than a child, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout favoritesListviewRowContainer;

  /**
   * The four result text views are separate fields numbered 0 to 3, and each is checked on its own
   * in bind.
   */
  @NonNull
  public final TextView favoritesRoutesResult0;

  @NonNull
  public final TextView favoritesRoutesResult1;

  @NonNull
  public final TextView favoritesRoutesResult2;

  @NonNull
  public final TextView favoritesRoutesResult3;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as a plain View, so any view class under this id passes the check.
   */
  @NonNull
  public final View recentActionareaDivider;

  @NonNull
  public final TextView recentListviewRowTxtTitle;

  @NonNull
  public final LinearLayout recentResultContainer;

  @NonNull
  public final TextView recentTxtTime;

  @NonNull
  public final RelativeLayout titleContainer;

  /**
   * The arguments are stored as given, and none is checked here; bind is the only caller and has
   * already rejected nulls.
   */
  private RecentFragmentListViewRowBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnOpen, @NonNull ImageButton btnRefresh, @NonNull CardView cardView,
      @NonNull RelativeLayout favoritesListviewRowContainer,
      @NonNull TextView favoritesRoutesResult0, @NonNull TextView favoritesRoutesResult1,
      @NonNull TextView favoritesRoutesResult2, @NonNull TextView favoritesRoutesResult3,
      @NonNull ImageView imageView, @NonNull View recentActionareaDivider,
      @NonNull TextView recentListviewRowTxtTitle, @NonNull LinearLayout recentResultContainer,
      @NonNull TextView recentTxtTime, @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.btnOpen = btnOpen;
    this.btnRefresh = btnRefresh;
    this.cardView = cardView;
    this.favoritesListviewRowContainer = favoritesListviewRowContainer;
    this.favoritesRoutesResult0 = favoritesRoutesResult0;
    this.favoritesRoutesResult1 = favoritesRoutesResult1;
    this.favoritesRoutesResult2 = favoritesRoutesResult2;
    this.favoritesRoutesResult3 = favoritesRoutesResult3;
    this.imageView = imageView;
    this.recentActionareaDivider = recentActionareaDivider;
    this.recentListviewRowTxtTitle = recentListviewRowTxtTitle;
    this.recentResultContainer = recentResultContainer;
    this.recentTxtTime = recentTxtTime;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentFragmentListViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentFragmentListViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; it is done by the addView below. The parent passed
    // here only gives the root its layout params, and it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.recent_fragment_list_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentFragmentListViewRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in the order written, and a break at any of them abandons the rest. If
    // favorites_routes_result2 is missing, the two buttons, the row container and results 0 and 1
    // have been found, id holds favorites_routes_result2, and nothing after it is looked up.
    missingId: {
      id = R.id.btn_open;
      ImageButton btnOpen = rootView.findViewById(id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageButton btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      // The root is cast instead of searched, and id is left unchanged. A root that is not a
      // CardView throws ClassCastException here before any of the later lookups run.
      CardView cardView = (CardView) rootView;

      id = R.id.favorites_listview_row_container;
      RelativeLayout favoritesListviewRowContainer = rootView.findViewById(id);
      if (favoritesListviewRowContainer == null) {
        break missingId;
      }

      id = R.id.favorites_routes_result0;
      TextView favoritesRoutesResult0 = rootView.findViewById(id);
      if (favoritesRoutesResult0 == null) {
        break missingId;
      }

      id = R.id.favorites_routes_result1;
      TextView favoritesRoutesResult1 = rootView.findViewById(id);
      if (favoritesRoutesResult1 == null) {
        break missingId;
      }

      id = R.id.favorites_routes_result2;
      TextView favoritesRoutesResult2 = rootView.findViewById(id);
      if (favoritesRoutesResult2 == null) {
        break missingId;
      }

      id = R.id.favorites_routes_result3;
      TextView favoritesRoutesResult3 = rootView.findViewById(id);
      if (favoritesRoutesResult3 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.recent_actionarea_divider;
      // Because the variable is a plain View, any view with this id satisfies the check, whatever
      // its class.
      View recentActionareaDivider = rootView.findViewById(id);
      if (recentActionareaDivider == null) {
        break missingId;
      }

      id = R.id.recent_listview_row_txtTitle;
      TextView recentListviewRowTxtTitle = rootView.findViewById(id);
      if (recentListviewRowTxtTitle == null) {
        break missingId;
      }

      id = R.id.recent_result_container;
      LinearLayout recentResultContainer = rootView.findViewById(id);
      if (recentResultContainer == null) {
        break missingId;
      }

      id = R.id.recent_txtTime;
      TextView recentTxtTime = rootView.findViewById(id);
      if (recentTxtTime == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and cardView receive
      // the same object.
      return new RecentFragmentListViewRowBinding((CardView) rootView, btnOpen, btnRefresh, cardView,
          favoritesListviewRowContainer, favoritesRoutesResult0, favoritesRoutesResult1,
          favoritesRoutesResult2, favoritesRoutesResult3, imageView, recentActionareaDivider,
          recentListviewRowTxtTitle, recentResultContainer, recentTxtTime, titleContainer);
    }
    // getResourceName turns the integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
