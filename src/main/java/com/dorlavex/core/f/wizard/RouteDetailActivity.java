/*
 * Shows live arrival predictions and vehicle positions for one route, direction and stop, which
 * are found by their tags from saved state or the launching intent. setupView fills the title and
 * a round route badge, then adds a map fragment (stop marker plus vehicles) and a prediction
 * fragment, each kept under a fixed tag so later reloads reuse it. Reloads come from resume, the
 * refresh menu item, a swipe refresh, and a broadcast receiver. When the prediction fragment calls
 * onPredictionsPostExecute, a one-shot alarm is set to send that broadcast 15 seconds later, so
 * the screen keeps refreshing while resumed. The menu also toggles a stored favourite and sets a
 * reminder for the route and stop.
 */
package com.dorlavex.core.f.wizard;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.f.reminder.Reminder;
import com.dorlavex.core.f.reminder.ReminderOptionsDialogFragment;
import com.dorlavex.core.f.reminder.ReminderService;
import com.dorlavex.core.f.shared.asynctasks.LoadVehicleLocationsHelper;
import com.dorlavex.core.f.shared.prediction.PredictionFragment;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.List;
import java.util.Locale;

public class RouteDetailActivity extends BaseActivity implements
		PredictionFragment.PredictionFragmentListener {

	public final String TAG = RouteDetailActivity.class.getSimpleName();

	/**
	 * Fragment manager tags: the init-or-reload methods look fragments up by these names, so a
	 * second call reloads the fragment already added instead of adding another.
	 */
	private static final String TAG_FRAGMENT_PREDICTIONS = "PredictionFragment";
	private ImageButton mMapMaximize;
	private TextView tvTitle;
	private ImageView imageViewRoute;
	private static final String TAG_FRAGMENT_MAP = "MyMapFragment";

	/**
	 * Set in onCreate before setupView runs; setupView only asks MyContentHelper.getAgencyString
	 * when this is still null. Passed to the vehicle loader and to new reminders.
	 */
	private String agencyTag;
	private Stop mStop;
	private Route mRoute;
	private Direction mDirection;

	/**
	 * Created once, on the first updateVehiclesOnMap call, and bound to that call's map and route
	 * tags; later calls reuse it.
	 */
	private LoadVehicleLocationsHelper loadVehicleLocationHelper;

	/**
	 * The same request code and action are used for every alarm, so each AlarmManager.set replaces
	 * the pending refresh instead of adding another one.
	 */
	private static final int BROADCAST_REQUESTCODE = 33213;
	/**
	 * Must match in both the alarm intent and the receiver's IntentFilter, or the refresh cycle
	 * never reaches onReceive.
	 */
	private String broadcastActionUpdate = "com.example.transit.UPDATE_ALARM_SCHEDULE";

	private GoogleApiClient mClient;

	/**
	 * If the fragment is already attached it reprocesses its data in place; otherwise a new one is
	 * built from the current route, direction and stop tags, so all three fields must be set
	 * first.
	 */
	private void initOrReloadPredictionFragment() {
		PredictionFragment f = (PredictionFragment) getFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT_PREDICTIONS);

		if (f != null) {
			f.processAndLoadFragmentData();
		} else {
			int listSize = 3;
			PredictionFragment fragment = PredictionFragment.newInstance(
					mRoute.tag, mDirection.tag, mStop.tag, listSize);
			getFragmentManager().beginTransaction()
					.replace(R.id.predictionsContainer, fragment, TAG_FRAGMENT_PREDICTIONS)
					.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String routeTag = null;
		String directionTag = null;
		String stopTag = null;
		// Saved state wins over the intent; the keys are the same ones onSaveInstanceState writes,
		// including the spaced "stop tag".
		if (savedInstanceState != null) {
			routeTag = savedInstanceState.getString("routeTag");
			directionTag = savedInstanceState
					.getString("directionTag");
			stopTag = savedInstanceState.getString("stop tag");

		} else {
			Intent intent = getIntent();

			routeTag = intent.getStringExtra("routeTag");
			directionTag = intent
					.getStringExtra("directionTag");
			stopTag = intent.getStringExtra("stop tag");

		}

		// A missing tag cannot be looked up and an unknown one gives an object without a tag;
		// setupView and saveRouteAsRecent below need all three, so the main screen opens instead,
		// as on the stop detail screen.
		if (routeTag != null && stopTag != null && directionTag != null) {
			// Each lookup builds its own MyContentHelper from this context.
			mRoute = MyContentHelper.newInstance(this).getRouteObjectForTag(routeTag);
			mStop = MyContentHelper.newInstance(this).getStopObjectForStopTag(stopTag);
			mDirection = MyContentHelper.newInstance(this).getDirectionObjectForTag(directionTag);
		}
		if (mRoute == null || mRoute.tag == null || mStop.tag == null || mDirection.tag == null) {
			IntentHelper.startMainActivity(this);
			finish();
			return;
		}

		this.agencyTag = getString(R.string.settings_default_agency_value);

		// The layout must be set before any findViewById below, or they return null.
		setContentView(R.layout.activity_route_detail);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBar actionbar = getSupportActionBar();

		if (actionbar != null) {
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		tvTitle = findViewById(R.id.labelRoute);
		ImageButton imageViewFeed = findViewById(R.id.imageButtonRouteDetail);
		imageViewRoute = findViewById(R.id.imageViewRoute);
		mMapMaximize = findViewById(R.id.btnMaximize);

		AdView mAdView = findViewById(R.id.adView);
		initAdView(mAdView);

		imageViewFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.startRoutePathMapActivity(
						RouteDetailActivity.this, mRoute.tag,
						RouteDetailActivity.class.getSimpleName());
			}
		});

		// The fragments are added here, before the first onResume; saving as recent runs on every
		// create, including re-creation after a configuration change, which refreshes the
		// timestamp.
		setupView(mRoute, mStop, mDirection);
		saveRouteAsRecent(mRoute, mDirection, mStop);
	}

	/**
	 * From API 23 the overload that takes a theme is used, with no theme; older versions use the
	 * single-argument call.
	 */
	private int getColorResource(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getResources().getColor(R.color.primary, null);
		} else {
			return context.getResources().getColor(R.color.primary);
		}
	}

	/**
	 * Receives the alarm broadcast from scheduleNextAlarm. It is registered only between onResume
	 * and onPause, so an alarm that fires while paused does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (broadcastActionUpdate.equals(intent.getAction())) {
				initOrReloadPredictionFragment();
				// The existing map fragment is returned, so this only waits for its map and
				// reloads the vehicles.
				initOrReloadMapFragment(mRoute, mStop).getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						updateVehiclesOnMap(googleMap,
								new String[] { mRoute.tag }, agencyTag);
					}
				});
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the guard below so that the unregister in onPause always matches a
		// registration; unregistering a receiver that isn't registered throws
		// IllegalArgumentException.
		registerReceiver(receiver, new IntentFilter(broadcastActionUpdate));

		if (this.mRoute == null || this.mDirection == null
				|| this.mStop == null || this.agencyTag == null)
			return;

		// Each resume reloads predictions and vehicles, so returning to the screen shows current
		// data.
		initOrReloadPredictionFragment();
		initOrReloadMapFragment(mRoute, mStop).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				updateVehiclesOnMap(googleMap, new String[] { mRoute.tag },	agencyTag);
			}
		});
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only fields that are set get written; onCreate treats a missing key as null and opens
		// the main screen.
		if (this.mRoute != null) {
			outState.putString("routeTag", mRoute.tag);
		}

		if (this.mDirection != null) {
			outState.putString("directionTag", mDirection.tag);
		}

		if (this.mStop != null) {
			outState.putString("stop tag", mStop.tag);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate and onStart, so the route looked up here replaces the object onCreate
	 * loaded. Direction and stop are replaced only when their row-id keys are present.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey("routeTag")) {
			String routeTag = savedInstanceState
					.getString("routeTag");
			this.mRoute = MyContentHelper.newInstance(this)
					.getRouteObjectForTag(routeTag);
		}

		if (savedInstanceState.containsKey("directionId")) {
			long rowid = savedInstanceState
					.getLong("directionId");
			this.mDirection = MyContentHelper.newInstance(this)
					.getDirectionObjectForId(rowid);
		}

		if (savedInstanceState.containsKey("stopRowId")) {
			long rowid = savedInstanceState.getLong("stopRowId");
			this.mStop = MyContentHelper.newInstance(this).getStopObjectForRowId(rowid);
		}

	}

	/**
	 * Example: route tag "38" and stop title "Main St" give the header "38 at Main St". The badge
	 * is a 40 dp circle in the primary colour; the route text is drawn onto it and delivered
	 * through the callback.
	 */
	private void setupView(final Route route, final Stop stop, Direction d) {

		tvTitle.setText(route.tag + " at " + stop.title);

		int size = BitmapHelper.dpToPx(this, 40);
		int color = getColorResource(this);
		final Bitmap b = BitmapHelper.getCircularBitmap(size, color);
		if (this.agencyTag == null) {
			this.agencyTag = MyContentHelper.getAgencyString(this);
		}

		String routeMoniker = MyContentHelper.getRouteCircleText(this.agencyTag, route);
		BitmapHelper.drawTextToBitmap(this.getResources(), routeMoniker, 20,
				Color.WHITE, 50, 50, b, new BitmapHelper.OnBitmapResultCallback() {
					@Override
					public void onComplete(Bitmap bitmap) {
						imageViewRoute.setImageBitmap(bitmap);
					}
				});

		mMapMaximize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, not captured at setup.
				if (mRoute != null && mStop != null) {
					IntentHelper.startVehiclesMapActivity(RouteDetailActivity.this,
							new String[] { mRoute.tag }, mStop.tag,
							RouteDetailActivity.class.getName());
				}
			}
		});

		initOrReloadMapFragment(route, stop);
		initOrReloadPredictionFragment();
	}

	/**
	 * An existing fragment is returned unchanged: no new marker, camera move or title listener. A
	 * new fragment opens centred on the stop at zoom 15, with tilt 0 and bearing 0.
	 */
	private MapFragment initOrReloadMapFragment(final Route route, final Stop stop) {
		Fragment f = getFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAP);
		if (f != null) {
			return (MapFragment) f;
		}

		GoogleMapOptions gmapOptions = new GoogleMapOptions();
		final LatLng stopLatLng = new LatLng(stop.lat, stop.lon);
		gmapOptions.camera(new CameraPosition(stopLatLng, 15f, 0, 0));

		final MapFragment mapFragment = MapFragment.newInstance(gmapOptions);
		// On a new map this first ready callback normally creates the vehicle helper with this
		// map.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.addMarker(new MarkerOptions()
						.position(stopLatLng));
				updateVehiclesOnMap(googleMap, new String[]{route.tag}, agencyTag);
			}
		});


		// The listener captures this fragment and stop, so tapping the title re-centres the map on
		// the stop without zooming.
		this.tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(stop.lat, stop.lon)));
					}
				});

			}
		});

		FragmentTransaction tx = getFragmentManager().beginTransaction();
		tx.replace(R.id.flMapContainer, mapFragment, TAG_FRAGMENT_MAP).commit();

		return mapFragment;

	}

	/**
	 * The map and tag arguments only matter on the first call; after that runnow reloads with the
	 * helper's original map and tags.
	 */
	private void updateVehiclesOnMap(GoogleMap map, String[] routeTagsOfInterest, String agencyTag) {
		if (this.loadVehicleLocationHelper == null) {
			this.loadVehicleLocationHelper = new LoadVehicleLocationsHelper(
					getApplicationContext(), map, agencyTag,
					routeTagsOfInterest);
		}

		this.loadVehicleLocationHelper.runnow();
	}

	/**
	 * Each completed prediction load sets the next alarm, which leads to another load and keeps
	 * the 15-second cycle going.
	 */
	@Override
	public void onPredictionsPostExecute() {
		scheduleNextAlarm();
	}

	/**
	 * ELAPSED_REALTIME counts from boot and does not wake the device. If elapsedRealtime is
	 * 1,000,000 ms, the broadcast is due at 1,015,000 ms.
	 */
	private void scheduleNextAlarm() {

		AlarmManager m = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(broadcastActionUpdate);
		PendingIntent pi = PendingIntent.getBroadcast(this,
				BROADCAST_REQUESTCODE, i, 0);

		long timeFrom = SystemClock.elapsedRealtime();
		// refresh again in 15 seconds
		m.set(AlarmManager.ELAPSED_REALTIME, timeFrom + 15 * DateUtils.SECOND_IN_MILLIS, pi);

	}

	/**
	 * The row id is passed as text, so 42 becomes "42". Nothing happens before a map is ready,
	 * because the helper is created only then.
	 */
	@Override
	public void onPredictionRowClick(long predictionRID) {
		String predictionRowString = String.valueOf(predictionRID);
		if (loadVehicleLocationHelper != null) {
			this.loadVehicleLocationHelper.animateCameraToMarker(predictionRowString);
		}

	}

	@Override
	public void onRateAppButtonClicked() {
		IntentHelper.startRateTheApp(RouteDetailActivity.this);
	}

	@Override
	public void onAppInviteButtonClicked()
	{
		// Wraps the share intent in a chooser titled with the invite string.
		startActivity(Intent.createChooser(IntentHelper.makeGenericShareIntent(getApplicationContext()), getString(R.string.invite_friends)));
	}

	/**
	 * Same reload as the refresh menu item and the alarm receiver.
	 */
	@Override
	public void onSwipeRefreshed() {
		initOrReloadPredictionFragment();

		initOrReloadMapFragment(mRoute, mStop).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				updateVehiclesOnMap(googleMap, new String[] { mRoute.tag }, agencyTag);
			}
		});

	}

	/**
	 * The recent entry is named from the route title, not the tag used in the header, and uses
	 * green with the current wall-clock time.
	 */
	private void saveRouteAsRecent(Route r, Direction d, Stop s) {
		SavedItem savedItemRoute = new SavedItem();

		String itemName = r.title + " at " + s.title;

		int color = Color.GREEN;
		savedItemRoute.setAsRouteItem(r.tag, d.tag, s.tag, itemName, color);
		long lastAccessed = System.currentTimeMillis();
		RecentItem recentItem = new RecentItem(savedItemRoute, lastAccessed);

		SharedPreferenceHelper.putRecentItem(this, recentItem);
	}

	/**
	 * The probe has a null name and colour -1, so whether it matches depends on how
	 * SavedItem.equals compares those fields. An empty list gives false.
	 */
	private boolean isRouteAlreadyInFavorite(Route r, Direction d, Stop s) {
		SavedItem savedItemRoute = new SavedItem();
		savedItemRoute.setAsRouteItem(r.tag, d.tag, s.tag, null, -1);
		List<SavedItem> itemsSaved = SharedPreferenceHelper.getSavedItems(this);
		for (SavedItem i : itemsSaved) {
			if (i.equals(savedItemRoute)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Only an intent carrying the boolean extra set to true goes to the parent activity, with
		// this class's simple name as "from_class"; otherwise the back stack handles it.
		Intent fromActivity = getIntent();
		if (fromActivity.getBooleanExtra("is this action a deeplink", false) == true) {
			Intent backIntent = NavUtils.getParentActivityIntent(this);
			backIntent.putExtra("from_class", RouteDetailActivity.class.getSimpleName());
			NavUtils.navigateUpTo(this, backIntent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route_detail, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_item_share);
		if (shareItem != null) {
			// The share action shares the same generic intent that the invite button uses.
			ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
			Intent shareIntent = IntentHelper.makeGenericShareIntent(getApplicationContext());
			mShareActionProvider.setShareIntent(shareIntent);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The state is read from stored favourites each time the menu is prepared, so it follows
		// changes made elsewhere.
		MenuItem item = menu.findItem(R.id.menu_item_favorite);
		boolean isFavorite = isRouteAlreadyInFavorite(mRoute, mDirection, mStop);
		// Only shows the state: storing it again would reset the favourite's title and colour.
		item.setChecked(isFavorite);
		item.setIcon(isFavorite ? R.drawable.ic_action_favorite1 : R.drawable.ic_action_favorite0);

		MenuItem reminderItem = menu.findItem(R.id.menu_item_reminder);
		if (reminderItem != null) {
			updateReminderIcon(reminderItem);

		}

		return true;
	}

	/**
	 * Updates the actionbar icon depending on whether or not
	 * the current route/stop combo has a reminder associated with it
	 * @param reminderItem The actionbar item
	 */
	private void updateReminderIcon(MenuItem reminderItem) {
		// Found by route and stop tags only, so the direction does not affect the icon.
		Reminder r = SharedPreferenceHelper.findReminderForRouteAndStop(this, mRoute.tag, mStop.tag);
		if (r == null) {
			reminderItem.setIcon(R.drawable.ic_action_reminder_none);
		} else {
			reminderItem.setIcon(R.drawable.ic_action_reminder_active);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Up navigation passes this class's simple name to the parent.
			IntentHelper.openParentActivity(this, RouteDetailActivity.class.getSimpleName());
			return true;
		}
		if (itemId == R.id.menu_item_refresh) {
			initOrReloadPredictionFragment();
			initOrReloadMapFragment(mRoute, mStop).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					updateVehiclesOnMap(googleMap, new String[] { mRoute.tag }, agencyTag);
				}
			});
			return true;
		}
		if (itemId == R.id.menu_item_favorite) {
			if (item.isCheckable()) {
				L.log("favorite item isChecked=" + item.isChecked());
				// The new state is the opposite of the checked state that onPrepareOptionsMenu
				// set.
				setAsFavorite(item, !item.isChecked());
			}
			return true;
		}
		if (itemId == R.id.menu_item_reminder) {
			// Look up any existing reminder for this route/stop combo
			Reminder currentReminder = SharedPreferenceHelper.findReminderForRouteAndStop(this, mRoute.tag, mStop.tag);
			// -1 tells the dialog there is no reminder yet; an existing 5-minute reminder passes
			// 5.
			int currentValue = (currentReminder != null) ? currentReminder.triggerBeforeInMin : -1;

			ReminderOptionsDialogFragment dialog = ReminderOptionsDialogFragment.newInstance(currentValue, mRoute.tag, mStop.tag);

			dialog.setListenener(new ReminderOptionsDialogFragment.ReminderOptionsDialogFragmentListener() {
				@Override
				public void onOk(int triggerBeforeInMin, List<String> repeatDays) {
					// The new reminder is stored, then the captured menu item's icon is refreshed
					// from storage, then the reminder service is started.
					Reminder r = new Reminder(agencyTag, mRoute.tag, mDirection.tag,
							mStop.tag, triggerBeforeInMin, repeatDays);

					SharedPreferenceHelper.addReminder(RouteDetailActivity.this, r);

					// Update the icon in the actionbar
					updateReminderIcon(item);

					// Start the reminder service
					ReminderService.startThisService(RouteDetailActivity.this);
				}
			});

			dialog.show(getFragmentManager(), "ReminderOptionsdialogFragment");
			return true;
		}
		// Items not handled above go to the superclass, but this method returns false whatever it
		// returns.
		super.onOptionsItemSelected(item);
		return false;
	}

	/**
	 * The item's check state and icon change first, then the favourite is stored or deleted under
	 * a title built by getRouteDirectionStopTitle and colour -1.
	 */
	private void setAsFavorite(MenuItem item, boolean set) {
		String title = getRouteDirectionStopTitle(this, mDirection.tag, mStop.tag);
		SavedItem savedItemRoute = new SavedItem();
		savedItemRoute.setAsRouteItem(mRoute.tag, mDirection.tag,
				mStop.tag, title, -1);

		if (set) {
			item.setChecked(true);
			item.setIcon(R.drawable.ic_action_favorite1);
			SharedPreferenceHelper.putFavorites(this, savedItemRoute);
		} else {
			item.setChecked(false);
			item.setIcon(R.drawable.ic_action_favorite0);
			SharedPreferenceHelper.deleteFavorites(this, savedItemRoute);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * An empty direction title gives just the stop title. Otherwise "inbound" and "Main St" give
	 * "INBOUND \n Main St". Locale.US keeps the upper-casing the same whatever the device locale.
	 */
	public static String getRouteDirectionStopTitle(Context context, String directionTag, String stopTag) {
		Direction d = MyContentHelper.newInstance(context).getDirectionObjectForTag(directionTag);
		Stop s = MyContentHelper.newInstance(context).getStopObjectForStopTag(stopTag);

		if (d.title.length() == 0) {
			return s.title;
		} else {
			return d.title.toUpperCase(Locale.US) + " \n " + s.title;
		}


	}

}
