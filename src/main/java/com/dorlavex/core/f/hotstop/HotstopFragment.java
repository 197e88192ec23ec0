/*
 * Shows the user's unexpired hotstops in a list and lets the user add one through a stop chooser,
 * up to two, or delete one after confirming. Every add or delete is handed to the HotstopManager
 * singleton along with this fragment's GoogleApiClient, which connects on each resume and
 * disconnects only in onDestroy. The manager saves the change in an asynchronous callback and then
 * sends a local broadcast. The inner receiver, registered for the fragment's whole life, catches
 * that broadcast and rebuilds the list. Adding first needs location permission and location turned
 * on; the chooser then returns a stop tag, which becomes a Stop and then a Hotstop.
 */
package com.dorlavex.core.f.hotstop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseFragment;
import com.dorlavex.core.f.map.LocationPermissionRequestHelper;
import com.dorlavex.core.models.Hotstop;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotstopFragment extends BaseFragment implements HotStopAdapter.HotstopAdapterListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = HotstopFragment.class.getName();
    /**
     * Request code handed to the permission helper when location access has to be asked for.
     */
    private static final int LOCATION_REQUEST_PERMISSION = 226;

    /**
     * Matched in onActivityResult to recognise the chooser's reply.
     */
    private static final int NEW_HOT_STOP_REQUEST_CODE = 25646;

    private HotStopAdapter adapter;
    /**
     * Replaced wholesale on each load, never edited in place; the adapter is rebuilt around each
     * new list.
     */
    private List<Hotstop> hotstops = new ArrayList<>();

    /**
     * Built in onCreate, connected in onResume and disconnected in onDestroy; the manager needs it
     * for every geofence change.
     */
    private GoogleApiClient mGoogleApiClient;
    private ListView mListView;
    private Context mContext;
    private ActionBarCallback actionbarCallback;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts also reload the list
     * while the fragment is paused.
     */
    private GeofenceBroadcastReceiver receiver;


    public static HotstopFragment newInstance() {

        Bundle args = new Bundle();

        HotstopFragment fragment = new HotstopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void
    onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure opens the Play services fix-up flow on the host activity with
        // request code 1545, so its result goes to the activity rather than this fragment.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 1545);
            } catch (IntentSender.SendIntentException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            //show the dialog by calling GooglePlayServicesUtil.showErrorDialogFragment
            GooglePlayServicesUtil.showErrorDialogFragment(connectionResult.getErrorCode(), getActivity(), null, 1545, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add item never appears.
        setHasOptionsMenu(true);

        // Cached activity context, later used for toasts, dialogs and the adapter built in
        // reloadList.
        mContext = getActivity();


        // The client carries only the location API and reports connection events back to this
        // fragment.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Listen for geofence updates so the list can be reloaded
        IntentFilter intentFilter = new IntentFilter("ASZXVL GEOFENCE ADDED");
        receiver = new GeofenceBroadcastReceiver();
        // Registered with the activity's local broadcast manager; the action string must match the
        // one HotstopManager sends and the one onReceive checks.
        LocalBroadcastManager.
                getInstance(getActivity()).
                registerReceiver(receiver, intentFilter);

        // Optional: when the host does not implement the callback it stays null and onResume
        // leaves the title unchanged.
        if (getActivity() instanceof ActionBarCallback) {
            actionbarCallback = (ActionBarCallback) getActivity();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.hotstops, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_add_new_hotstop) {

            // The cap is checked against the rows now shown, meaning unexpired hotstops; with two
            // rows a toast appears and the chooser never opens.
            if (mListView.getCount() >= 2) {
                Toast.makeText(mContext, R.string.only_two_alarms_remove_one_to_create_another_, Toast.LENGTH_SHORT).show();
            } else {


                // Check for permissions first
                LocationPermissionRequestHelper.requestLocationPermissionsIfNecessary(getActivity(), LOCATION_REQUEST_PERMISSION);
                if (!LocationPermissionRequestHelper.hasLocationPermission(getActivity())) {
                    // Consumes the tap without opening the chooser, so the user must tap again
                    // once permission has been granted.
                    return true;
                } else {
                    // Now check if locations are enabled on the device
                    if (!ConnectivityHelper.isLocationOn(getActivity())) {
                        // With location off the user only gets the settings dialog; the chooser
                        // does not open on this tap.
                        ConnectivityHelper.showGpsWifiDialog(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), HotstopChooseStopActivity.class);
                        // Tells the chooser which screen opened it, using this class's name.
                        intent.putExtra("from_class", TAG);
                        startActivityForResult(intent, NEW_HOT_STOP_REQUEST_CODE);
                    }
                }

            }

        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == NEW_HOT_STOP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // On RESULT_OK the chooser is expected to return the stop's tag under the "stop
                // tag" extra.
                final String stopTag = data.getExtras().getString("stop tag");

                // A tag with no matching stop yields null, and then nothing is added.
                final Stop stop = MyContentHelper.newInstance(getActivity()).getStopObjectForStopTag(stopTag);
                if (stop != null) {
                    Hotstop hotstop = new Hotstop(stop);
                    try {
                        // The manager re-registers every geofence with the new one included; the
                        // list refreshes when its broadcast arrives, not here.
                        HotstopManager.getInstance().addHotstop(getActivity(), hotstop, mGoogleApiClient);
                    } catch (IOException e) {
                        L.printStackTrace(e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated against a frame container with attachToRoot false, so layout params resolve but
        // the view is returned unattached.
        View rootView = inflater.inflate(R.layout.fragment_hotspots, MyContentHelper.buildFrameLayoutContainer(getActivity()), false);

        mListView = rootView.findViewById(R.id.listview_hotstops);
        TextView empty = rootView.findViewById(R.id.hotstop_home_message);

        try {
            // If loading fails, the list kept from before is shown, which is empty on the first
            // creation.
            hotstops = HotstopManager.getInstance().getUnExpiredHotstops(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This first adapter uses the application context, while reloadList builds later ones with
        // mContext.
        adapter = new HotStopAdapter(getActivity().getApplicationContext(), hotstops, this);
        TextView emptyView = rootView.findViewById(R.id.empty);
        // The view with id empty is shown in place of the list whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);

        mListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This connects on every resume. The fragment disconnects only when destroyed, as the
        // delete button and a result from the chooser, which comes before onResume, need the
        // connection to be live.
        mGoogleApiClient.connect();


        try {
            // Reloading on each resume picks up changes made while the user was away, such as
            // hotstops that have expired since.
            reloadList(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tell parents to update the title
        if (actionbarCallback != null) {
            actionbarCallback.setActionBarTitle(getString(R.string.title_hotstops));
        }

    }

    @Override
    public void onDeleteClicked(final Hotstop hotStop) {

        // Deleting needs a live connection; without one the user gets a toast and no dialog.
        if (!mGoogleApiClient.isConnected()) {
            Toast.makeText(getActivity(), "Google play services is not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.
                Builder(getActivity()).
                setMessage(R.string.delete_this_hotstop_).
                setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Removal runs asynchronously; the row disappears once the manager's
                            // broadcast triggers reloadList.
                            HotstopManager.getInstance().removeHotstop(getActivity(), hotStop, mGoogleApiClient);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().
                show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Swaps in a new adapter over a freshly filtered list; mListView must already exist, which
     * onCreateView ensures.
     */
    private void reloadList(Context context) throws IOException {
        // Reload the list
        hotstops = HotstopManager.getInstance().getUnExpiredHotstops(context);
        adapter = new HotStopAdapter(mContext, hotstops, this);
        mListView.setAdapter(adapter);
    }

    /**
     * Only builds the dialog; the caller has to call show() on it.
     */
    public AlertDialog getErrorAlertDialog(String title, String message) {
        return new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the client is disconnected.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * An inner class rather than a static one, so it can call the enclosing fragment's reloadList.
     */
    class GeofenceBroadcastReceiver extends BroadcastReceiver {

        public GeofenceBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than the one registered in onCreate.
            if (intent == null || !intent.getAction().equals("ASZXVL GEOFENCE ADDED"))
                return;

            // Reload the hotstops
            try {
                reloadList(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
