package com.dorlavex.core.f.stops;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.f.reminder.Reminder;
import com.dorlavex.core.f.reminder.ReminderOptionsDialogFragment;
import com.dorlavex.core.f.reminder.ReminderService;
import com.dorlavex.core.f.shared.asynctasks.LoadVehicleLocationsHelper;
import com.dorlavex.core.f.shared.prediction.PredictionFragment;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.dorlavex.core.utils.helpers.StringHelper;

import java.util.List;

public class StopDetailActivity extends BaseActivity implements
        PredictionFragment.PredictionFragmentListener {

    public final String TAG = StopDetailActivity.class.getName();

    private GoogleMap googleMap;
    private Stop mStop;
    private TextView mTvStopTitle;
    private LoadVehicleLocationsHelper loadVehicleLocationHelper;

    private static final String FRAGMENT_TAG_PREDICTIONS = "fragment_tag_predictions";
    private static final String FRAGMENT_TAG_MAP_FRAGMENT = "fragment_tag_map_fragment";
    private static final int REQUEST_CODE = 324213;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_stop_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        initAdView(findViewById(R.id.adView));

        // Restored state takes priority over the launch intent, so a recreated screen shows the
        // stop it was showing rather than reloading from the extra.
        if (savedInstanceState != null
                && savedInstanceState.getString("stop object in json format") != null) {
            String json = savedInstanceState.getString("stop object in json format");
            if (json != null) {
                Gson gson = new Gson();
                mStop = gson.fromJson(json, Stop.class);
            }
        } else {

            // let's see if we have an intent
            String stopTag = getIntent().getStringExtra("stop tag");

            if (stopTag != null && !"".equals(stopTag)) {
                mStop = MyContentHelper.newInstance(this)
                        .getStopObjectForStopTag(stopTag);
            }
        }

        // Both the restored JSON and the stop-tag lookup can leave mStop unset; everything below
        // dereferences it, so the screen leaves early instead.
        if (mStop == null) {
            // Since we have not received any intent and we don't have mStop,
            // we have no choice but to get out of this screen!
            IntentHelper.startMainActivity(this);
            // Returning here skips the title, map and prediction setup, so later callbacks that
            // read mStop must handle it being null.
            return;
        }

        mTvStopTitle = findViewById(R.id.stop_detail_stop_title);
        mTvStopTitle.setText(mStop.title);

        initOrReloadMapFragment();
        initStopTitle();
        initOrReloadPredictionFragment();

        // add button action to button
        ImageButton btnMaximize = findViewById(R.id.btnMaximize);
        btnMaximize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // open VehiclesMapActivity
                if (mStop != null) {

                    // Splitting the comma list gives one entry per route serving this stop, for
                    // example "1,5,22" gives three routes.
                    String[] routeTags = mStop.routesCsv.split(",");

                    IntentHelper.startVehiclesMapActivity(StopDetailActivity.this,
                            routeTags, mStop.tag, TAG);
                }
            }
        });
    }

    /**
     * Shows a bus icon and a circular direction badge beside the stop title.
     */
    private void initStopTitle() {
        int backgroundColor = Color.parseColor("#dedede");

        try {
            // Only the first character of the direction name is drawn in the badge; an empty
            // direction name throws IndexOutOfBoundsException, which is caught so the title still
            // shows without icons.
            BitmapHelper.getCroppedCircularDirectionBitmapAsync(
                    this,
                    26,
                    backgroundColor,
                    mStop.directionName.substring(0, 1),
                    new BitmapHelper.OnBitmapResultCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // The bus icon goes on the left and the direction badge on the right
                            // of the title.
                            BitmapDrawable textDrawable = new BitmapDrawable(getResources(), bitmap);
                            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_directions_bus_black_24dp, null);
                            mTvStopTitle.setCompoundDrawablePadding(20);
                            mTvStopTitle.setCompoundDrawablesWithIntrinsicBounds(vectorDrawable, null, textDrawable, null);
                        }
                    }
            );

        } catch (IndexOutOfBoundsException e) {
            L.printStackTrace(e);
        }
    }

    /**
     * Handy method to check if a stop has been added to favs.
     */
    private boolean isStopFavorite(Context context, String tag) {

        // A null tag is never treated as a favorite.
        if (tag == null) {
            return false;
        }

        List<SavedItem> savedItemsList = SharedPreferenceHelper
                .getSavedItems(context);

        // A stop is a favorite when any saved item carries the same stop tag; saved items of other
        // types do not match.
        for (SavedItem savedItem : savedItemsList) {

            if (tag.equals(savedItem.stopTag) && "stop".equals(savedItem.itemType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The same key is written in onSaveInstanceState; renaming it in one place loses the stop
        // on recreation.
        String json = savedInstanceState.getString("stop object in json format",
                null);

        if (json != null) {
            Gson gson = new Gson();
            mStop = gson.fromJson(json, Stop.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // With no stop nothing is saved, and onCreate then falls back to the intent extra.
        if (mStop != null) {
            Gson gson = new Gson();
            outState.putString("stop object in json format", gson.toJson(mStop));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {

        // Drops any queued refresh so the runnable does not reload fragments or touch the map
        // after the activity is gone.
        handler.removeCallbacks(refreshPredictionsRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This is the first (and probably, in most cases, the only) invocation to
     * add our aptly-named PredictionFragment to the activity. Note that this
     * calls replace() instead of add(). This is necessary to make sure that no
     * multiple instances of this Fragment exists.
     */
    private void initOrReloadPredictionFragment() {

        // Have we already initialized this fragment?
        PredictionFragment pf = (PredictionFragment) getFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_PREDICTIONS);

        // A tagged fragment already exists after recreation or a previous call, so its data is
        // reloaded instead of adding a second instance.
        if (pf != null) {
            // Instead of initializing it again, reload
            // it's content to reflect changes.
            // This ensures we have no multiple instances of the fragment.

            pf.processAndLoadFragmentData();

        } else {

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            // A transaction committed after the activity is finishing or destroyed would fail, so
            // it is skipped; commitAllowingStateLoss lets it go through after state has been
            // saved.
            if (!isFinishing() && !isDestroyed()) {
                ft.replace(
                        R.id.predictionsContainer,
                        PredictionFragment.newInstance(mStop.tag, 3),
                        FRAGMENT_TAG_PREDICTIONS).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns the existing map fragment once its map is ready; otherwise sets up the restored
     * or a new map fragment centered on the stop. Returns null while finishing.
     */
    private MapFragment initOrReloadMapFragment() {

        // Returns null here, so callers that use the result must expect null.
        if (isFinishing()) {
            return null;
        }

        Fragment fragment = getFragmentManager().findFragmentByTag(
                FRAGMENT_TAG_MAP_FRAGMENT);

        // A fragment restored after recreation is set up like a new one until its map is ready.
        if (fragment != null && googleMap != null) {

            // Reuse the current map fragment
            return (MapFragment) fragment;

        } else {

            // Initialize the new map fragment if not available
            final MapFragment mapFragmentStop = fragment != null ? (MapFragment) fragment : MapFragment.newInstance();
            final LatLng latLng = new LatLng(mStop.lat, mStop.lon);

            // Tapping the title pans the camera back to the stop; this listener is set only when a
            // map fragment is set up.
            mTvStopTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapFragmentStop.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(final GoogleMap googleMap) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    });
                }
            });

            mapFragmentStop.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                    // Zoom level 14 centres the first view on the stop; rotation and tilt are
                    // turned off so the view stays flat and north-up.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            14));

                    MarkerOptions defaultIcon = new MarkerOptions().position(latLng);
                    googleMap.addMarker(defaultIcon);

                    //assign to global scope var
                    StopDetailActivity.this.googleMap = googleMap;

                    String[] routeTags = StringHelper.createStringArrayFromCsvString(mStop.routesCsv);
                    String agencyID = getString(R.string.settings_default_agency_value);
                    updateVehiclesOnMap(googleMap, routeTags, agencyID);
                }

            });

            // Plain commit() is used here, unlike the predictions fragment, so this path runs only
            // before state is saved, which the isFinishing check above covers in part.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.map_fragment_stop_detail_container, mapFragmentStop,
                            FRAGMENT_TAG_MAP_FRAGMENT).commit();

            return mapFragmentStop;
        }
    }

    /**
     * updates vehicle location on map
     */
    private void updateVehiclesOnMap(final GoogleMap googleMap, String[] routeTags,
                                     String agencyID) {

        // the helper is created only once and keeps the first map it was given
        if (loadVehicleLocationHelper == null) {
            // Only the first map and route tags are kept; later calls with another map or list
            // reuse this helper and only trigger runnow().
            loadVehicleLocationHelper = new LoadVehicleLocationsHelper(mContext, googleMap, agencyID, routeTags);
        }

        loadVehicleLocationHelper.runnow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.stop_detail, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        if (item != null) {

            // custom share history file name
            ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat
                    .getActionProvider(item);
            // A separate history file keeps this share menu's ranking apart from other share
            // providers.
            mShareActionProvider.setShareHistoryFileName("custom_share_history.xml");
            mShareActionProvider
                    .setShareIntent(IntentHelper.makeGenericShareIntent(getApplicationContext()));
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuFavoriteItem = menu.findItem(R.id.menu_item_favorite);
        // Only shows the state: storing it again would reset the favourite's title and colour.
        if (mStop != null) {
            boolean isFav = isStopFavorite(this, mStop.tag);
            menuFavoriteItem.setChecked(isFav);
            menuFavoriteItem.setIcon(isFav ? R.drawable.ic_action_favorite1 : R.drawable.ic_action_favorite0);
        }

        MenuItem itemReminder = menu.findItem(R.id.menu_item_reminder);
        if (itemReminder != null) {
            updateReminderIcon(itemReminder);
        }

        return true;
    }

    private void updateReminderIcon(MenuItem item) {

        // Check first if there is already an active reminder for this stop
        Reminder activeReminderAnyStop = mStop != null ? SharedPreferenceHelper
                .findReminderForStop(this, mStop.tag) : null;

        if (activeReminderAnyStop == null) {
            item.setIcon(R.drawable.ic_action_reminder_none);
        } else {
            item.setIcon(R.drawable.ic_action_reminder_active);
        }
    }

    private void setAsFavorite(MenuItem menuFavoriteItem, boolean isFav) {

        SavedItem item = new SavedItem();
        item.itemType = "stop";
        item.stopTag = mStop.tag;
        item.customTitle = mStop.title;

        if (isFav) {
            menuFavoriteItem.setChecked(true);
            menuFavoriteItem
                    .setIcon(R.drawable.ic_action_favorite1);
            SharedPreferenceHelper.putFavorites(this, item);

        } else {
            menuFavoriteItem
                    .setIcon(R.drawable.ic_action_favorite0);
            menuFavoriteItem.setChecked(false);
            SharedPreferenceHelper.deleteFavorites(this, item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (mStop == null) {
            IntentHelper.startMainActivity(this);
        } else {
            int itemId = item.getItemId();
            if (itemId == (R.id.menu_item_refresh)) {
                initOrReloadPredictionFragment();

                String[] routeTags = StringHelper.createStringArrayFromCsvString(mStop.routesCsv);
                String agencyID = getString(R.string.settings_default_agency_value);
                if (googleMap != null) {
                    updateVehiclesOnMap(googleMap, routeTags, agencyID);
                }
            } else if (itemId == android.R.id.home) {
                openParentActivity();
                return true;
            } else if (itemId == (R.id.menu_item_favorite)) {
                // The checked flag holds the current state, so toggling it both swaps the icon and
                // adds or removes the saved item.
                setAsFavorite(item, !item.isChecked());
            } else if (itemId == (R.id.menu_item_reminder)) {
                // Get existing active reminder for current stop id
                Reminder activeReminderAnyStop = SharedPreferenceHelper
                        .findReminderForStop(this, mStop.tag);
                ReminderOptionsDialogFragment diagFragment;
                if (activeReminderAnyStop != null) {
                    diagFragment = ReminderOptionsDialogFragment
                            .newInstance(activeReminderAnyStop.triggerBeforeInMin,
                                    null, mStop.tag);
                } else {
                    // -1 is passed when this stop has no active reminder, instead of an existing
                    // lead time in minutes.
                    diagFragment = ReminderOptionsDialogFragment.newInstance(-1,
                            null, mStop.tag);
                }

                diagFragment
                        .setListenener(new ReminderOptionsDialogFragment.ReminderOptionsDialogFragmentListener() {

                            @Override
                            public void onOk(int howMuchEarlier,
                                             List<String> applicableWeekdays) {

                                String agencyID = getString(R.string.settings_default_agency_value);
                                Reminder reminder = new Reminder(agencyID,
                                        null, null, mStop.tag,
                                        howMuchEarlier, applicableWeekdays);

                                // The new reminder is stored before the service restarts so the
                                // service reads the updated list.
                                SharedPreferenceHelper.addReminder(StopDetailActivity.this, reminder);
                                // Update action bar item
                                updateReminderIcon(item);
                                // Restart reminder service
                                ReminderService.startThisService(StopDetailActivity.this);
                            }
                        });
                diagFragment.show(getFragmentManager(), "ReminderOptionsdialogFragment");
            }
        }
        // Every branch except Up falls through to the superclass, including the case where the
        // screen has no stop.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Call this method from options item selected method.
     */
    private void openParentActivity() {

        // Respect and explicitly add a parent stack all the way
        // to our main activity.
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        // Tell the parent which activity launched it
        upIntent.putExtra("from_class", TAG);
        // Deep links and widget launches start without this app's back stack, so Up rebuilds the
        // parent stack instead of just finishing.
        boolean isDeepLink = getIntent().getBooleanExtra("is this action a deeplink", false);
        boolean isFromWidget = getIntent().getBooleanExtra("when the intent is from a widget", false);

        // This activity is NOT part of this app's task, so create a new task
        // when navigating up, with a synthesized back stack.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isDeepLink || isFromWidget) {
            // The synthesized stack is started with the parent intent, so the "from_class" extra
            // reaches the parent.
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            // just navigate to the parent
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    @Override
    public void onBackPressed() {

        boolean isDeepLink = getIntent().getBooleanExtra("is this action a deeplink", false);

        // When opened from a deep link, navigate up to the parent
        // instead of just leaving the screen
        if (isDeepLink) {
            // From a deep link, Back behaves like Up so the user lands in the app's parent screen
            // instead of leaving the app.
            Intent parentActivityIntent = NavUtils.getParentActivityIntent(this);
            parentActivityIntent.putExtra("from_class", TAG);
            NavUtils.navigateUpTo(this, parentActivityIntent);
        } else {
            super.onBackPressed();
        }
    }

    private Handler handler = new Handler();

    private Runnable refreshPredictionsRunnable = new Runnable() {

        @Override
        public void run() {
            // Reloading predictions makes the fragment report back through
            // onPredictionsPostExecute, which queues this runnable again, so refreshes repeat
            // every 15 seconds while the screen is open.
            initOrReloadPredictionFragment();

            String[] routeTags = StringHelper.createStringArrayFromCsvString(mStop.routesCsv);
            String agencyID = getString(R.string.settings_default_agency_value);
            if (googleMap != null) {
                updateVehiclesOnMap(googleMap, routeTags, agencyID);
            }
        }
    };

    /**
     * Called from {@link PredictionFragment} when predictions fragment
     * finishes.
     *
     * Note: This can be called multiple times,
     * that is, every time predictions are reloaded.
     */
    @Override
    public void onPredictionsPostExecute() {

        // Save the stop as a recent stop.
        saveStopAsRecent(mStop.tag);

        if (!isFinishing()) {
            // Be sure to run only one instance of refresh runnable at a time.
            handler.removeCallbacks(refreshPredictionsRunnable);
            // Removing pending callbacks first means each finished load leaves at most one refresh
            // queued, so the reload runs 15 seconds after the latest load rather than stacking
            // timers.
            handler.postDelayed(refreshPredictionsRunnable,
                    15000L);
        }
    }

    private void saveStopAsRecent(String stopID) {

        // Store this stop as a recent item
        SavedItem recentStopItem = new SavedItem();
        Stop stop = MyContentHelper.newInstance(getApplicationContext()).getStopObjectForStopTag(stopID);
        // The stop is loaded again by tag so the recent item uses stored title data; the color is
        // opaque yellow.
        recentStopItem.setAsStopItem(stop.tag, stop.title, Color.YELLOW);

        RecentItem ri = new RecentItem(recentStopItem, System.currentTimeMillis());
        SharedPreferenceHelper.putRecentItem(getApplicationContext(), ri);
    }


    @Override
    public void onPredictionRowClick(final long vehicleId) {
        String id = String.valueOf(vehicleId);
        // We want to zoom to the marker of the clicked prediction-dir
        if (loadVehicleLocationHelper != null) {
            // The vehicle id is passed as text because the helper looks markers up by string id;
            // this is a no-op until the map has loaded once and created the helper.
            loadVehicleLocationHelper.animateCameraToMarker(id);
        }
    }

    @Override
    public void onRateAppButtonClicked() {
        IntentHelper.startRateTheApp(this);
    }

    @Override
    public void onAppInviteButtonClicked() {
        startActivity(Intent.createChooser(IntentHelper.makeGenericShareIntent(getApplicationContext()), getString(R.string.invite_friends)));
    }

    @Override
    public void onSwipeRefreshed() {
        initOrReloadPredictionFragment();
        // The map fragment is reused if present, so vehicles are reloaded on the existing map
        // rather than a new one.
        MapFragment mapFragment = initOrReloadMapFragment();
        // None while finishing.
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    String[] routeTags = StringHelper.createStringArrayFromCsvString(mStop.routesCsv);
                    String agencyID = getString(R.string.settings_default_agency_value);
                    updateVehiclesOnMap(googleMap, routeTags, agencyID);
                }
            });
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mSwipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            initOrReloadPredictionFragment();

            // Vehicles are updated only once the map has loaded; before that the map's own ready
            // callback loads them.
            String[] routeTags = StringHelper.createStringArrayFromCsvString(mStop.routesCsv);
            String agencyID = getString(R.string.settings_default_agency_value);
            if (googleMap != null) {
                updateVehiclesOnMap(googleMap, routeTags, agencyID);
            }
        }
    };
}
