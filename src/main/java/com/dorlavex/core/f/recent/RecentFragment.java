/*
 * Shows the recently viewed saved items read from shared preferences and loads arrival predictions
 * for each of them. onCreateView reads and sorts the list and builds the adapter with empty
 * prediction lists. It then starts one PredictionsAsyncTask per item on the thread pool, and each
 * task nulls its item's predictions when it starts, so that row shows placeholders. A successful
 * task stores the results, sorts the list again and swaps it into the adapter. The refresh action
 * fetches one item on a new thread while its button spins, and posts the row update and the button
 * restore back to the main thread through a Handler.
 */
package com.dorlavex.core.f.recent;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseFragment;
import com.dorlavex.core.f.fav.FavoritesFragment;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.nextbus.webservice.PredictionsHelper;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentFragment extends BaseFragment {

    private static final String TAG = RecentFragment.class.getCanonicalName();
    /**
     * This same list instance is given to the adapter and captured by every prediction task, so
     * changes to an item's predictions here are what the adapter shows.
     */
    private List<RecentItem> mRecentItems = new ArrayList<>();
    private Context mContext;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecentAdapter mAdapter;
    /**
     * Created in onCreate and used only by the refresh action, which makes blocking fetch calls on
     * a background thread.
     */
    private PredictionsHelper predictionsHelper;

    //no-args empty constructor
    public RecentFragment() {
        //required for the android framework
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static RecentFragment getInstance() {
        RecentFragment recentFragment = new RecentFragment();

        Bundle args = new Bundle();
        recentFragment.setArguments(args);

        return recentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context, not the activity, is kept for the helpers, the adapter and
        // PredictionsHelper.
        mContext = getActivity().getApplicationContext();
        predictionsHelper = new PredictionsHelper(mContext);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recent_fragment_layout, container, false);

        /////////////////////////////////
        //init the recent recycler view//
        /////////////////////////////////
        recyclerView = view.findViewById(R.id.recent_recycler_view);
        emptyView = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //create the adapter
        mRecentItems = SharedPreferenceHelper.getRecentItems(mContext);
        // The adapter is built before loading starts, so the null check in
        // loadPredictionsAndSetAdapter does not build it a second time.
        initAdapter(mRecentItems);
        updateEmptyViewVisibility();
        loadPredictionsAndSetAdapter(mRecentItems);

        return view;
    }

    private void initAdapter(List<RecentItem> recentItems) {
        // Every item gets an empty, non-null prediction list, so the first bind shows four "-"
        // cells and makes the result container visible.
        for (RecentItem ri : recentItems) {
            ri.mSavedItem.predictions = new ArrayList<>();
        }

        // The list is sorted in place through RecentItem's natural ordering, so mRecentItems
        // itself is reordered before the adapter sees it.
        Collections.sort(recentItems);
        mAdapter = new RecentAdapter(mContext, recentItems, mRecentItemOnclickListner);
        recyclerView.setAdapter(mAdapter);
    }

    private void updateEmptyViewVisibility() {
        // The empty view is decided only here when the view is created; later list swaps do not
        // update it.
        if (mRecentItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //set the title of the fragment
        Activity a = getActivity();
        if (a instanceof ActionBarCallback) {
            ((ActionBarCallback) a).setActionBarTitle(getString(R.string.title_recent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadPredictionsAndSetAdapter(final List<RecentItem> recentItems) {

        // An adapter is created only when none exists, which lets this method run on its own as
        // well as from onCreateView.
        if (mAdapter == null) {
            initAdapter(recentItems);
        }

        Context c = getActivity().getApplication().getApplicationContext();
        for (final RecentItem recentItem : recentItems) {

            // Each anonymous task captures the loop's current item, so every task writes only its
            // own item's predictions.
            PredictionsAsyncTask task = new PredictionsAsyncTask(c) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // Setting predictions to null makes the row show "-" in every cell while this
                    // fetch is running.
                    recentItem.mSavedItem.predictions = null;
                }

                @Override
                protected void onPostExecute(PredictionsResult predictionsResult) {

                    // On an error the predictions stay null, so the row keeps its placeholders
                    // until a later successful fetch.
                    if (predictionsResult.isErrorFree()) {
                        recentItem.mSavedItem.predictions = predictionsResult.getPredictionsWrapper().predictions;

                        if (mAdapter != null) {
                            // Every successful task sorts the whole shared list again and redraws
                            // all rows, so N items can cause up to N full redraws.
                            Collections.sort(recentItems);
                            mAdapter.swapList(recentItems);
                        }
                    }
                }
            };

            // A route item sends its route tag and stop tag, a stop item sends only its stop tag,
            // and any other type starts no task.
            if ("route".equals(recentItem.mSavedItem.itemType)) {
                String routeTag = recentItem.mSavedItem.routeTag;
                String stopTag = recentItem.mSavedItem.stopTag;

                Route r = MyContentHelper.newInstance(mContext).getRouteObjectForTag(routeTag);
                Stop routeStop = MyContentHelper.newInstance(mContext).getStopObjectForStopTag(stopTag);

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{r.tag, routeStop.tag});
            } else if ("stop".equals(recentItem.mSavedItem.itemType)) {
                Stop routeStop = MyContentHelper.newInstance(mContext).getStopObjectForStopTag(recentItem.mSavedItem.stopTag);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{routeStop.tag});
            }
        }
    }

    //-----------------
    //RECENT ITEM ACTIONS ON CLICK
    //-----------------
    private RecentItemActionsOnClickListener mRecentItemOnclickListner = (new RecentItemActionsOnClickListener() {
        @Override
        public void onRefresh(final RecentItem recentItem, final int position, final View v) {

            // Without a connection the user gets a toast, and nothing is disabled or animated.
            if (!ConnectivityHelper.hasConnection(getActivity())) {

                Toast.makeText(getActivity(), R.string.you_are_not_connected_to_the_internet, Toast.LENGTH_LONG).show();
                return;
            }

            //fetch async item
            final Handler threadHandler = new Handler();

            //get the viewHolder so we can update it's status on ui thread
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
            final RecentAdapter.RecentsViewHolder viewHolder;
            if (vh != null) {
                viewHolder = ((RecentAdapter.RecentsViewHolder) vh);
                // The result cells are hidden while the refresh runs and shown again by the
                // delayed restore.
                for (TextView t : viewHolder.txtResults) {
                    t.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder = null;
            }

            // The button is disabled and spins without end until the delayed restore stops it.
            v.setClickable(false);
            final ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", new float[]{0f, 360f});
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.start();

            // The fetch runs on a plain new Thread because predictionsHelper calls block until the
            // result arrives.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    PredictionsResult predictionsResult;

                    if (recentItem.mSavedItem != null) {
                        //try to find the corresponding stop tag
                        Stop routeStopMinimal = MyContentHelper.newInstance(mContext).getStopObjectForStopTag(recentItem.mSavedItem.stopTag);

                        if ("route".equals(recentItem.mSavedItem.itemType)) {
                            Route routeObj = MyContentHelper.newInstance(mContext).getRouteObjectForTag(recentItem.mSavedItem.routeTag);
                            predictionsResult = predictionsHelper.getPredictionsForRouteAndStop(routeObj, routeStopMinimal);
                        } else if ("stop".equals(recentItem.mSavedItem.itemType)) {
                            predictionsResult = predictionsHelper.getPredictionsForStop(routeStopMinimal);
                        } else {
                            // An unknown item type makes no request, so only the delayed restore
                            // runs.
                            predictionsResult = null;
                        }

                        List<Prediction> predictions = new ArrayList<>();
                        if (predictionsResult != null && predictionsResult.isErrorFree()) {
                            predictions = predictionsResult.getPredictionsWrapper().predictions;

                            //update the recentItem
                            recentItem.mSavedItem.predictions = predictions;

                            //run on ui thread
                            threadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The row is found by equality in the adapter's list and
                                    // rebound with the new predictions.
                                    mAdapter.updateRecentItem(recentItem);
                                }
                            });
                        }

                        //restore the views after a short delay
                        threadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder != null) {
                                    for (TextView t : viewHolder.txtResults) {
                                        t.setVisibility(View.VISIBLE);
                                    }
                                }

                                //stop animation
                                v.setClickable(true);
                                // Ending the animator sets the final rotation of 360 degrees,
                                // which looks the same as the starting position.
                                anim.end();
                            }
                        }, 500);
                    }
                }
            };

            Thread t = new Thread(r);
            t.start();
        }

        @Override
        public void onOpenSavedItem(RecentItem recentItem) {
            if (recentItem != null) {
                Activity a = getActivity();
                // The saved item is forwarded only when the host activity implements the favorites
                // listener; otherwise the click does nothing.
                if (a instanceof FavoritesFragment.OnFavoritesFragmentListener) {
                    ((FavoritesFragment.OnFavoritesFragmentListener) a).onOpenSavedItem(recentItem.mSavedItem);
                }
            }
        }
    });

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so no selection is handled here and the event can go on to other
        // handlers.
        item.getItemId();
        return false;
    }
}
