/*
 * Binds the favorite_popup_window_layout popup: a radio group, six colour option buttons and a
 * title label under a RelativeLayout root. bind checks the group, then options 0 to 5 in order,
 * then the title. The first absent ID ends the scan with an exception naming it. Each option is
 * exposed as its own field, so callers reach a particular colour button directly.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class FavoritePopupWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first; if it is absent, none of the option buttons are searched for.
   */
  @NonNull
  public final RadioGroup colorContainer;

  /**
   * optionColor0 to optionColor5 are separate fields, one per option ID, so this class fixes the
   * number of options at six.
   */
  @NonNull
  public final RadioButton optionColor0;

  @NonNull
  public final RadioButton optionColor1;

  @NonNull
  public final RadioButton optionColor2;

  @NonNull
  public final RadioButton optionColor3;

  @NonNull
  public final RadioButton optionColor4;

  @NonNull
  public final RadioButton optionColor5;

  @NonNull
  public final TextView radioGroupTitle;

  private FavoritePopupWindowLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioGroup colorContainer, @NonNull RadioButton optionColor0,
      @NonNull RadioButton optionColor1, @NonNull RadioButton optionColor2,
      @NonNull RadioButton optionColor3, @NonNull RadioButton optionColor4,
      @NonNull RadioButton optionColor5, @NonNull TextView radioGroupTitle) {
    this.rootView = rootView;
    this.colorContainer = colorContainer;
    this.optionColor0 = optionColor0;
    this.optionColor1 = optionColor1;
    this.optionColor2 = optionColor2;
    this.optionColor3 = optionColor3;
    this.optionColor4 = optionColor4;
    this.optionColor5 = optionColor5;
    this.radioGroupTitle = radioGroupTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritePopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritePopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent for layout parameters only; the root is added to it afterwards
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.favorite_popup_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritePopupWindowLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so with both option_color_2 and radioGroupTitle absent, the
    // error names option_color_2 and the title is never searched for.
    missingId: {
      id = R.id.color_container;
      RadioGroup colorContainer = rootView.findViewById(id);
      if (colorContainer == null) {
        break missingId;
      }

      id = R.id.option_color_0;
      RadioButton optionColor0 = rootView.findViewById(id);
      if (optionColor0 == null) {
        break missingId;
      }

      id = R.id.option_color_1;
      RadioButton optionColor1 = rootView.findViewById(id);
      if (optionColor1 == null) {
        break missingId;
      }

      id = R.id.option_color_2;
      RadioButton optionColor2 = rootView.findViewById(id);
      if (optionColor2 == null) {
        break missingId;
      }

      id = R.id.option_color_3;
      RadioButton optionColor3 = rootView.findViewById(id);
      if (optionColor3 == null) {
        break missingId;
      }

      id = R.id.option_color_4;
      RadioButton optionColor4 = rootView.findViewById(id);
      if (optionColor4 == null) {
        break missingId;
      }

      id = R.id.option_color_5;
      RadioButton optionColor5 = rootView.findViewById(id);
      if (optionColor5 == null) {
        break missingId;
      }

      id = R.id.radioGroupTitle;
      TextView radioGroupTitle = rootView.findViewById(id);
      if (radioGroupTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root must be a RelativeLayout for
      // the cast to succeed.
      return new FavoritePopupWindowLayoutBinding((RelativeLayout) rootView, colorContainer,
          optionColor0, optionColor1, optionColor2, optionColor3, optionColor4, optionColor5,
          radioGroupTitle);
    }
    // getResourceName turns the numeric ID left in id into a readable name, so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
