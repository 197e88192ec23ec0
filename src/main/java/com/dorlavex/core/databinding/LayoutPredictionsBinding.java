/*
 * Wraps the predictions screen layout in one object whose public final fields point at its views.
 * The layout is a LinearLayout root holding an error text, a list, a progress bar and a
 * swipe-to-refresh container. Callers get the object through inflate, which builds the view tree
 * and then hands it to bind. They can also call bind alone on a tree they already have. bind looks
 * each child up once, so later code reads fields instead of searching the tree again.
 */
package com.dorlavex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dorlavex.core.R;

public final class LayoutPredictionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ListView predictionsListView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private LayoutPredictionsBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMessage,
      @NonNull ListView predictionsListView, @NonNull ProgressBar progressView,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.predictionsListView = predictionsListView;
    this.progressView = progressView;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPredictionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPredictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the inflated root rather than the
    // parent, while the parent still supplies layout parameters; the root is then added by hand so
    // bind receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_predictions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPredictionsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so when a lookup fails and the block is left early the error
    // names exactly that view; lookups run in field order and stop at the first miss.
    int id;
    missingId: {
      id = R.id.errorMessage;
      TextView errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.predictionsListView;
      ListView predictionsListView = rootView.findViewById(id);
      if (predictionsListView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new LayoutPredictionsBinding((LinearLayout) rootView, errorMessage,
          predictionsListView, progressView, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
