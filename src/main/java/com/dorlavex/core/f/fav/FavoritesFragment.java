/*
 * Shows the stored favorites as a list with their live predictions, and lets the user open,
 * rename, recolour, reorder, delete and refresh them. On each resume the list is read from
 * SharedPreferenceHelper and handed to FavoritesAdapter, and one predictions load is started per
 * item. Row taps and gestures come back through the FavoriteItemActionsOnClickListener methods;
 * each one writes the list back before or while the row is redrawn. onCreate must set mContext
 * before onCreateView uses it, and onCreateView must build mAdapter before onResume swaps the list
 * into it.
 */
package com.dorlavex.core.f.fav;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.databinding.FavoriteRenameDialogLayoutBinding;
import com.dorlavex.core.databinding.FavoritesFragmentLayoutBinding;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseFragment;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.dorlavex.core.utils.views.FavoritePopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved favorites with their predictions. Every change (title, colour, order, delete)
 * is stored right away.
 */
public class FavoritesFragment extends BaseFragment implements FavoriteItemActionsOnClickListener {

    /**
     * Starts empty so that the adapter built in onCreateView has a list before onResume replaces
     * this reference with the stored one.
     */
    private List<SavedItem> mSavedItems = new ArrayList<>();
    /**
     * The application context, used for preference writes, loads and connectivity checks; dialogs,
     * popups and toasts use getActivity() instead.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FavoritesAdapter mAdapter;

    /**
     * Implemented by the activity that opens a saved item's detail screen.
     */
    public interface OnFavoritesFragmentListener {
        void onOpenSavedItem(SavedItem savedItem);
    }

    //no-args empty constructor
    public FavoritesFragment() {
        //required for the android framework
    }

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken here because onCreateView's layout manager and every later load need it, and
        // onCreate runs before onCreateView.
        mContext = getActivity().getApplicationContext();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FavoritesFragmentLayoutBinding binding = FavoritesFragmentLayoutBinding.inflate(inflater, container, false);
        recyclerView = binding.favoritesRecyclerView;
        emptyView = binding.empty;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter gets the activity, whose theme the rows' attributes need; the list is read
        // in onResume.
        mAdapter = new FavoritesAdapter(getActivity(), mSavedItems, this);
        recyclerView.setAdapter(mAdapter);

        // The callback is given the adapter, so drag gestures act on the adapter's rows; a
        // finished move reaches onItemMoved.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume, as a detail screen may have changed the favorites. The
        // adapter works on this same list, so storing mSavedItems stores what is shown.
        mSavedItems = SharedPreferenceHelper.getSavedItems(mContext);
        mAdapter.swapList(mSavedItems);
        updateEmptyViewVisibility();
        // Each item gets its own task on the thread pool, so the loads run side by side and rows
        // redraw in whatever order they finish; no button waits here, so onDone is null.
        for (SavedItem savedItem : mSavedItems) {
            loadPredictions(savedItem, null);
        }

        //set the title of the fragment
        Activity a = getActivity();
        if (a instanceof ActionBarCallback) {
            ((ActionBarCallback) a).setActionBarTitle(getString(R.string.drawer_favorites));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorites, menu);
    }

    private void updateEmptyViewVisibility() {
        // Reads the current mSavedItems, so it must run after that list is replaced or shrunk, as
        // onResume and onDeleteSavedItem do.
        if (mSavedItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void storeSavedItems() {
        SharedPreferenceHelper.setSavedItems(mContext, mSavedItems);
    }

    /**
     * Loads the predictions of one item (route items by route and stop, stop items by stop) and
     * redraws its row; onDone, when given, runs once the load has ended.
     */
    private void loadPredictions(final SavedItem savedItem, final Runnable onDone) {
        // onPostExecute runs on the main thread, so the adapter can be touched from it directly.
        PredictionsAsyncTask task = new PredictionsAsyncTask(mContext) {
            @Override
            protected void onPostExecute(PredictionsResult predictionsResult) {
                // On error the row keeps the predictions it had.
                if (predictionsResult != null && predictionsResult.isErrorFree()) {
                    savedItem.predictions = predictionsResult.getPredictionsWrapper().predictions;
                    mAdapter.updateSavedItem(savedItem);
                }
                if (onDone != null) {
                    onDone.run();
                }
            }
        };

        // Any other itemType, null included, starts no task; onDone still runs, so a refresh
        // button never stays spinning and disabled.
        if ("route".equals(savedItem.itemType)) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savedItem.routeTag, savedItem.stopTag);
        } else if ("stop".equals(savedItem.itemType)) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savedItem.stopTag);
        } else if (onDone != null) {
            onDone.run();
        }
    }

    //-----------------
    //FAVORITE ITEM ACTIONS ON CLICK
    //-----------------
    @Override
    public void onOpenSavedItem(SavedItem savedItem) {
        Activity a = getActivity();
        // If the activity does not implement the listener, the tap does nothing.
        if (a instanceof OnFavoritesFragmentListener) {
            ((OnFavoritesFragmentListener) a).onOpenSavedItem(savedItem);
        }
    }

    @Override
    public void onEditSavedItem(final SavedItem savedItem) {
        // Inflated from the activity so the dialog views get its theme; the field starts with the
        // current custom title.
        final FavoriteRenameDialogLayoutBinding binding = FavoriteRenameDialogLayoutBinding.inflate(LayoutInflater.from(getActivity()));
        binding.favoriteRenameEdittext.setText(savedItem.customTitle);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(binding.getRoot())
                .create();

        binding.favoriteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        binding.favoriteRenameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so "  Home " is saved as "Home" and a blank
                // entry is saved as an empty title.
                savedItem.customTitle = binding.favoriteRenameEdittext.getText().toString().trim();
                // Stored before the redraw, so the new title is kept even if the row cannot be
                // updated.
                storeSavedItems();
                mAdapter.updateSavedItem(savedItem);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onColorChangeSavedItem(SavedItem savedItem, View btnBgColor) {
        FavoritePopupView popupView = new FavoritePopupView(getActivity(), savedItem, new FavoritePopupView.FavoritePopupViewListener() {
            @Override
            public void onUpdatedSaveItem(SavedItem updatedItem) {
                // Writes the whole mSavedItems list, then redraws the row of the item the popup
                // returns.
                storeSavedItems();
                mAdapter.updateSavedItem(updatedItem);
            }
        });
        popupView.show(btnBgColor);
    }

    @Override
    public void onDeleteSavedItem(SavedItem savedItem) {
        // Removes the first equal item; if none matches, the list is stored and redrawn unchanged.
        mSavedItems.remove(savedItem);
        storeSavedItems();
        // The same list is passed again so the adapter redraws without the removed row.
        mAdapter.swapList(mSavedItems);
        updateEmptyViewVisibility();
    }

    @Override
    public void onItemMoved(List<SavedItem> savedItems) {
        // Stores the order the adapter reports; mSavedItems itself is not changed here.
        SharedPreferenceHelper.setSavedItems(mContext, savedItems);
    }

    @Override
    public void onRefresh(SavedItem savedItem, int adapterPosition, final View btnRefresh) {
        // Without a connection the refresh is refused before the animation starts.
        if (!ConnectivityHelper.hasConnection(mContext)) {
            // The message is shown with the activity context, and the button keeps its clickable
            // state.
            Toast.makeText(getActivity(), R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_LONG).show();
            return;
        }

        // The button spins and is disabled until the load has ended.
        btnRefresh.setClickable(false);
        // Turns from 0 to 360 degrees and repeats without end, so only anim.end() in onDone stops
        // it; loadPredictions calls onDone on every path, after a finished load or at once for an
        // item it cannot load.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(btnRefresh, "rotation", 0f, 360f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();

        loadPredictions(savedItem, new Runnable() {
            @Override
            public void run() {
                // Runs after a failed load as well as a successful one, so the button becomes
                // usable again either way.
                btnRefresh.setClickable(true);
                anim.end();
            }
        });
    }
}
