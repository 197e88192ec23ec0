/*
 * Binds the favorite_rename_dialog_layout dialog: cancel and rename buttons, a text field and a
 * subtitle under a RelativeLayout root. Either inflate method builds the view tree and passes its
 * root to bind, which looks up the four views in a fixed order. A complete set yields an immutable
 * binding whose fields callers read directly. The first missing ID instead raises a
 * NullPointerException carrying that ID's resource name.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class FavoriteRenameDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton favoriteCancelButton;

  @NonNull
  public final AppCompatButton favoriteRenameButton;

  /**
   * The binding stores the view, not its text, so reads through this field see whatever the field
   * holds at that moment.
   */
  @NonNull
  public final EditText favoriteRenameEdittext;

  @NonNull
  public final TextView textViewSubtitle;

  private FavoriteRenameDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton favoriteCancelButton, @NonNull AppCompatButton favoriteRenameButton,
      @NonNull EditText favoriteRenameEdittext, @NonNull TextView textViewSubtitle) {
    this.rootView = rootView;
    this.favoriteCancelButton = favoriteCancelButton;
    this.favoriteRenameButton = favoriteRenameButton;
    this.favoriteRenameEdittext = favoriteRenameEdittext;
    this.textViewSubtitle = textViewSubtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteRenameDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteRenameDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when requested, so a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.favorite_rename_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteRenameDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id left at the ID just tried, for example
    // favorite_rename_edittext if only the text field is missing.
    missingId: {
      id = R.id.favorite_cancel_button;
      AppCompatButton favoriteCancelButton = rootView.findViewById(id);
      if (favoriteCancelButton == null) {
        break missingId;
      }

      id = R.id.favorite_rename_button;
      AppCompatButton favoriteRenameButton = rootView.findViewById(id);
      if (favoriteRenameButton == null) {
        break missingId;
      }

      id = R.id.favorite_rename_edittext;
      EditText favoriteRenameEdittext = rootView.findViewById(id);
      if (favoriteRenameEdittext == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = rootView.findViewById(id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      // All four lookups succeeded; a root of a type other than RelativeLayout throws
      // ClassCastException here.
      return new FavoriteRenameDialogLayoutBinding((RelativeLayout) rootView,
          favoriteCancelButton, favoriteRenameButton, favoriteRenameEdittext, textViewSubtitle);
    }
    // The name lookup runs only on the failure path, after the sequence of checks has stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
