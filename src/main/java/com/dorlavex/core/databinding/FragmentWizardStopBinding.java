/*
 * Wraps an inflated layout with a LinearLayout root and keeps a CardView, an EditText and a
 * RecyclerView from it as final fields. Callers either go through inflate, which builds the tree
 * and calls bind, or call bind directly on a tree they already have. bind looks the three ids up
 * in order and throws a NullPointerException naming the first one it cannot find, so a returned
 * instance has every field set.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class FragmentWizardStopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the card_view id somewhere under the root; it is not the root itself, which is a
   * LinearLayout.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final EditText editTextFilterStops;

  @NonNull
  public final RecyclerView stopsRecyclerView;

  private FragmentWizardStopBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull EditText editTextFilterStops, @NonNull RecyclerView stopsRecyclerView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.editTextFilterStops = editTextFilterStops;
    this.stopsRecyclerView = stopsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wizard_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardStopBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Order is card_view, editTextFilterStops, stopsRecyclerView. With the first present and the
    // second missing, id is left at editTextFilterStops and the break reports that name.
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.editTextFilterStops;
      EditText editTextFilterStops = rootView.findViewById(id);
      if (editTextFilterStops == null) {
        break missingId;
      }

      id = R.id.stopsRecyclerView;
      RecyclerView stopsRecyclerView = rootView.findViewById(id);
      if (stopsRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentWizardStopBinding((LinearLayout) rootView, cardView, editTextFilterStops,
          stopsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
