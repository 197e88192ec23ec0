/*
 * Shows the stops of one route direction with a filter field, querying the content resolver
 * directly rather than through a loader. newInstance stores the route tag and the direction tags
 * as arguments. onCreateView reads them back, runs the first query and gives the cursor to
 * StopsRecylerAdapter, and each filter edit runs a new query and swaps its cursor in. A tapped
 * stop goes to the activity, with the route and direction tags, when the activity implements
 * StopsFragmentListener. onDestroyView closes the cursor last kept in the field.
 */
package com.dorlavex.core.f.wizard;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseFragment;
import com.dorlavex.core.utils.helpers.ContentUriHelper;

public class StopsFragment extends BaseFragment {

    public final String TAG = StopsFragment.class.getName();
    private ActionBarCallback actionbarCallback;

    /**
     * directionTagToFilterBy must hold at least one tag, because the queries in onCreateView and
     * the filter use only the first.
     */
    public static StopsFragment newInstance(String routeTag, String[] directionTagToFilterBy) {
        StopsFragment stopsFragment = new StopsFragment();
        Bundle args = new Bundle();
        args.putStringArray("directions sdlks flk sjfsj flsk", directionTagToFilterBy);
        args.putString("routeTag", routeTag);
        stopsFragment.setArguments(args);
        return stopsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The callback is optional; onResume uses it only when the activity implements
        // ActionBarCallback.
        if (getActivity() instanceof ActionBarCallback) {
            actionbarCallback = (ActionBarCallback) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it comes back after another screen has changed it.
        if (actionbarCallback != null) {
            actionbarCallback.setActionBarTitle("Choose Stop");
        }


    }

    String[] directionsTags;
    private StopsRecylerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read under the same keys that newInstance wrote them with.
        directionsTags = getArguments().getStringArray("directions sdlks flk sjfsj flsk");

        routeTag = getArguments().getString("routeTag");

        View rootView = inflater.inflate(R.layout.fragment_wizard_stop, container, false);

        EditText filterEdittext = rootView.findViewById(R.id.editTextFilterStops);
        filterEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the adapter exists is ignored, because the adapter is created
                // after this watcher is added.
                if (adapter != null) {
                    String[] projection = new String[]{"Stops._id", "Stops.title", "Stops.stopId", "Stops.lat", "Stops.lon", "Stops.tag"};

                    // The filter uses the stop URI for the first direction tag alone, not the
                    // route-and-direction URI of the first load.
                    Uri uri = ContentUriHelper.getStopUri(directionsTags[0], getActivity());


                    // Quotes are doubled inside the LIKE pattern. An empty field gives Stops.title
                    // LIKE '%%', which matches every stop whose title is not null.
                    Cursor stopsCursor = getActivity().getContentResolver().query(uri, projection, "Stops.title LIKE '%" + s.toString().replace("'", "''") + "%'", null, null);
                    adapter.swapCursor(stopsCursor);
                    // Kept so that onDestroyView closes the newest cursor; the cursor it replaces
                    // has already been closed by swapCursor.
                    cursor = stopsCursor;
                }
            }
        });

        RecyclerView mRecyclerView = rootView.findViewById(R.id.stopsRecyclerView);


        String[] projection = new String[]{"Stops._id", "Stops.title", "Stops.stopId", "Stops.lat", "Stops.lon", "Stops.tag"};

        Uri uri = ContentUriHelper.getStopsAtDirectionAtRoute(routeTag, directionsTags[0], getActivity());

        // This first cursor is handed to the adapter, which closes it once a filter swaps in a new
        // one; the field then holds the filter's cursor, which onDestroyView closes.
        cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        adapter = new StopsRecylerAdapter(getActivity());
        adapter.swapCursor(cursor);

        StopsRecylerAdapter.OnStopsRecyclerAdapterListener stopClickListener = new StopsRecylerAdapter.OnStopsRecyclerAdapterListener() {
            @Override
            public void onStopClicked(String stopTag, View sharedView) {
                if (getActivity() instanceof StopsFragmentListener) {
                    ((StopsFragmentListener) getActivity()).onStopSelected(routeTag, directionsTags, stopTag, sharedView);
                }
            }
        };

        // This must run before the list creates its view holders, because each holder copies the
        // listener when it is built.
        adapter.setOnStopsRecyclerAdapterListner(stopClickListener);
        // Stable ids come from getItemId, which reads the cursor's first column, Stops._id.
        adapter.setHasStableIds(true);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        return rootView;
    }

    String routeTag;


    public interface StopsFragmentListener {
        void onStopSelected(String routeTag, String[] directionsTags, String stopTag, View sharedView);
    }

    private Cursor cursor;

    @Override
    public void onDestroyView() {

        if (cursor != null) {
            cursor.close();
        }

        super.onDestroyView();
    }
}
