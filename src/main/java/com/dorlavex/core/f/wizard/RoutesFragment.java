/*
 * Shows the wizard's route list with a text filter above it, loading rows through a CursorLoader
 * and handing each finished cursor to RoutesAdapter. onResume starts or reconnects the loader.
 * Every edit of the filter restarts the loader under the same id with a new LIKE selection, and
 * onLoadFinished swaps the cursor in and hides the progress bar that each load shows. Row taps
 * come back from the adapter and go to the hosting activity when it implements
 * RoutesListFragmentListener. A settings button switches the filter field between a numeric and a
 * full keyboard.
 */
package com.dorlavex.core.f.wizard;

import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f.shared.KeyboardStyleAlertDialog;
import com.dorlavex.core.utils.helpers.ContentUriHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

public class RoutesFragment extends Fragment implements RoutesAdapter.RouteListRowListener {

    public static final String TAG = "com.dorlavex.core.f.wizard.RoutesFragment";

    /**
     * The initial load and every filtered load use this one id, so a resume hands back the cursor
     * the adapter shows.
     */
    private static final int LOADER_ID = 551375; // any random number.

    /**
     * The columns the loader queries. The adapter finds each by name, and _id supplies the stable
     * ids.
     */
    String[] projection = {"_id", "title", "tag", "shortTitle"};

    RecyclerView recyclerView;
    /**
     * Set to the activity in onCreate; it is the context for the layout manager, the adapter and
     * the loader.
     */
    public Context mContext;
    private EditText mFilterEditText;
    ImageButton mSettingsButton;
    private ProgressBar loadingView;

    private ActionBarCallback actionbarCallback;

    /**
     * The host activity implements this to receive the user's choice. The fragment checks for it
     * on every tap and does not store it.
     */
    public interface RoutesListFragmentListener {
        void onRouteSelected(String routeTag, View sharedView);

        void onRoutePathImageSelected(String routeTag);
    }

    public static RoutesFragment newInstance() {
        RoutesFragment fragment = new RoutesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both progress methods do nothing until onCreateView has found the views. After that they
     * show either the spinner or the list, never both.
     */
    void showProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    void hideProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the map-icon tap to the activity. If the activity does not implement
     * RoutesListFragmentListener, the tap is dropped.
     */
    @Override
    public void routePathImageClicked(String routeTag) {
        if (getActivity() instanceof RoutesListFragmentListener) {
            ((RoutesListFragmentListener) getActivity()).onRoutePathImageSelected(routeTag);
        }
    }

    /**
     * Forwards a row tap the same way, passing the tapped container as the shared view.
     */
    @Override
    public void routeSelected(String routeTag, View sharedView) {
        if (getActivity() instanceof RoutesListFragmentListener) {
            ((RoutesListFragmentListener) getActivity()).onRouteSelected(routeTag, sharedView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);


        // The action bar callback is optional; setupView sets the title only when the activity
        // provides one.
        if (getActivity() instanceof ActionBarCallback) {
            actionbarCallback = (ActionBarCallback) getActivity();
        }
    }


    /**
     * Reads the saved style on every call, so calling it again after the dialog changes the
     * preference applies the new choice. NUMBER_STYLE gives a digits-only field, and any other
     * style gives a plain text field.
     */
    private void updateKeyboardStyleOption(EditText mFilterEditText) {
        KeyboardStyleAlertDialog.KeyboardStyle style = SharedPreferenceHelper.getRouteFilterKeyboardType(getActivity());


        switch (style) {
            //number
            case NUMBER_STYLE:
                mFilterEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            // full keyboard
            case FULL_KEYBOARD_STYLE:
                mFilterEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            default:
                mFilterEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.layout_routes_fragment, container, false);

        recyclerView = view.findViewById(R.id.routesRecyclerView);
        loadingView = view.findViewById(R.id.loadingProgressBar);
        mFilterEditText = view.findViewById(R.id.editTextFilterRoutesListView);
        mSettingsButton = view.findViewById(R.id.keyboardSetting);

        setupView(savedInstanceState);

        return view;
    }

    /**
     * Sets up the list and its adapter, wires the filter and the settings button, and sets the
     * title. It needs the views that onCreateView has already found.
     */
    public void setupView(Bundle savedInstanceState) {

        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter outlives the view. It is created once per fragment instance, gets stable ids
        // before it is first set, and is reattached whenever the view is rebuilt.
        if (routesAdapter == null) {
            routesAdapter = new RoutesAdapter(mContext, this);
            routesAdapter.setHasStableIds(true);
        }
        recyclerView.setAdapter(routesAdapter);

        mFilterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typing it's produces title LIKE '%it''s%'. Each quote is doubled so it stays
                // inside the SQL string literal.
                String filterText = null;
                if(editable.length() > 0){
                    filterText = "title LIKE '%" + editable.toString().replace("'","''") + "%'";
                }

                // An empty field loads with no selection, so clearing the filter lists every route.
                Bundle bundle = new Bundle();
                bundle.putString("selection", filterText);
                showProgress();
                // restartLoader drops the previous query and runs the new selection; the result
                // reaches onLoadFinished like any other load.
                getLoaderManager().restartLoader(LOADER_ID, bundle, loaderCallBack);
            }
        });


        // keyboard style
        updateKeyboardStyleOption(mFilterEditText);

        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show alterdialog
                //change style
                KeyboardStyleAlertDialog keyboardStyle = new KeyboardStyleAlertDialog(getActivity(), new KeyboardStyleAlertDialog.KeyboardStyleChangedListener() {
                    @Override
                    public void onKeyboardStyleChanged() {
                        //recreate the style
                        updateKeyboardStyleOption(mFilterEditText);
                    }

                });
                Dialog keyboardStyleDialog = keyboardStyle.getDialog();

                // The dialog reports a style change through the listener, which reapplies the
                // input type to the same field.
                keyboardStyleDialog.show();
            }
        });


        // The title is set only when the activity implements ActionBarCallback.
        if (actionbarCallback != null) {
            actionbarCallback.setActionBarTitle("Choose Route");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // LoaderManager debug logging is a static setting for the whole process, so this turns it
        // off everywhere.
        LoaderManager.enableDebugLogging(false);
        // The spinner is shown before initLoader because it may deliver cached data at once;
        // onLoadFinished then hides it.
        showProgress();
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RoutesAdapter routesAdapter;


    /**
     * The first load and every filtered load both pass through these callbacks.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // With null args, as from onResume, the selection stays null, so every route is
            // queried, sorted by _id ascending.
            String selection = null;

            if (args != null) {
                selection = args.getString("selection", null);
            }
            return new CursorLoader(mContext,
                    ContentUriHelper.getRouteUri(mContext),
                    projection,
                    selection,
                    null,
                    "_id ASC");
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // swapCursor ignores null, so after a reset the adapter keeps its current cursor.
            routesAdapter.swapCursor(null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            routesAdapter.swapCursor(cursor);
            hideProgress();
            // hideProgress already shows the list when the spinner was found; this call also shows
            // it when the spinner was not.
            recyclerView.setVisibility(View.VISIBLE);
        }
    };
}
