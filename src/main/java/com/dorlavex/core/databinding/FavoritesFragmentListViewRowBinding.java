/*
 * Wraps one inflated list-row layout whose root is a CardView, and keeps fifteen of its child
 * views plus the root in final fields, so callers reach them without repeated lookups. Either
 * inflate overload builds the view tree and passes it to bind. bind finds each required child by
 * id in a fixed order, then calls the private constructor. A layout that lacks any of those ids
 * ends in a NullPointerException naming the first one absent, so no half-filled instance is
 * returned.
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

public final class FavoritesFragmentListViewRowBinding implements ViewBinding {
  /**
   * Backs getRoot and is typed as CardView because bind casts the view it receives, so it is the
   * same object as cardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnColor;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnOpen;

  @NonNull
  public final ImageButton btnRefresh;

  /**
   * Not looked up by id: bind stores the root itself here, so cardView and getRoot() refer to one
   * view.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final View favoriteActionareaDivider;

  @NonNull
  public final TextView favoriteListviewRowTxtTitle;

  @NonNull
  public final LinearLayout favoriteResultContainer;

  @NonNull
  public final RelativeLayout favoritesListviewRowContainer;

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

  @NonNull
  public final RelativeLayout titleContainer;

  private FavoritesFragmentListViewRowBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnColor, @NonNull ImageButton btnDelete, @NonNull ImageButton btnEdit,
      @NonNull ImageButton btnOpen, @NonNull ImageButton btnRefresh, @NonNull CardView cardView,
      @NonNull View favoriteActionareaDivider, @NonNull TextView favoriteListviewRowTxtTitle,
      @NonNull LinearLayout favoriteResultContainer,
      @NonNull RelativeLayout favoritesListviewRowContainer,
      @NonNull TextView favoritesRoutesResult0, @NonNull TextView favoritesRoutesResult1,
      @NonNull TextView favoritesRoutesResult2, @NonNull TextView favoritesRoutesResult3,
      @NonNull ImageView imageView, @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.btnColor = btnColor;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnOpen = btnOpen;
    this.btnRefresh = btnRefresh;
    this.cardView = cardView;
    this.favoriteActionareaDivider = favoriteActionareaDivider;
    this.favoriteListviewRowTxtTitle = favoriteListviewRowTxtTitle;
    this.favoriteResultContainer = favoriteResultContainer;
    this.favoritesListviewRowContainer = favoritesListviewRowContainer;
    this.favoritesRoutesResult0 = favoritesRoutesResult0;
    this.favoritesRoutesResult1 = favoritesRoutesResult1;
    this.favoritesRoutesResult2 = favoritesRoutesResult2;
    this.favoritesRoutesResult3 = favoritesRoutesResult3;
    this.imageView = imageView;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_* attributes on the root element are not turned into layout params and
   * nothing is attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FavoritesFragmentListViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesFragmentListViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving the attach to the next step. When attachToParent is true, addView then
    // makes the row parent's last child.
    View root = inflater.inflate(R.layout.favorites_fragment_list_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids, since findViewById searches descendants
   * and also matches the root itself. The root must be a CardView or the casts below throw
   * ClassCastException.
   */
  @NonNull
  public static FavoritesFragmentListViewRowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, skipping
    // construction. Checks run top to bottom, so with btn_color present and btn_delete absent, id
    // is left at btn_delete, and that is the name reported even if later ids are missing too.
    missingId: {
      id = R.id.btn_color;
      ImageButton btnColor = rootView.findViewById(id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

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

      // The cast sits between the btn_refresh and divider checks. A root of the wrong type
      // therefore shows up as a ClassCastException only once the first five buttons were found; an
      // earlier missing button gives the NullPointerException instead.
      CardView cardView = (CardView) rootView;

      id = R.id.favorite_actionarea_divider;
      View favoriteActionareaDivider = rootView.findViewById(id);
      if (favoriteActionareaDivider == null) {
        break missingId;
      }

      id = R.id.favorite_listview_row_txtTitle;
      TextView favoriteListviewRowTxtTitle = rootView.findViewById(id);
      if (favoriteListviewRowTxtTitle == null) {
        break missingId;
      }

      id = R.id.favorite_result_container;
      LinearLayout favoriteResultContainer = rootView.findViewById(id);
      if (favoriteResultContainer == null) {
        break missingId;
      }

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

      id = R.id.titleContainer;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      return new FavoritesFragmentListViewRowBinding((CardView) rootView, btnColor, btnDelete,
          btnEdit, btnOpen, btnRefresh, cardView, favoriteActionareaDivider,
          favoriteListviewRowTxtTitle, favoriteResultContainer, favoritesListviewRowContainer,
          favoritesRoutesResult0, favoritesRoutesResult1, favoritesRoutesResult2,
          favoritesRoutesResult3, imageView, titleContainer);
    }
    // Reached only through a break, so id holds the id whose lookup returned null. getResourceName
    // turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
