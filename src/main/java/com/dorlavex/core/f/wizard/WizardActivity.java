/*
 * Runs a two-step wizard inside one container view. It first shows a directions fragment, then
 * swaps it for a stops fragment when directions are picked, and finally opens the route detail
 * screen when a stop is picked. The fragments reach this activity through their listener
 * interfaces. Each swap looks up the current fragments by fixed tags, removes them and adds a
 * fresh one in a single transaction. The toolbar is stored in onCreate, and fragments later pass
 * in their title through setActionBarTitle.
 */
package com.dorlavex.core.f.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.ads.AdView;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseActivity;
import com.dorlavex.core.utils.helpers.IntentHelper;

/**
 * The Add Route Wizard to guide the user add routes.
 * The coordination between the 2 fragments is done through this Activity.
 */
public class WizardActivity extends BaseActivity implements ActionBarCallback, DirectionsFragment.DirectionsFragmentListener, StopsFragment.StopsFragmentListener {

    /**
     * Tags are the fragments' simple class names; onCreate and onDirectionsSelected both use them
     * to find and remove whatever fragment is already showing.
     */
    public static final String FTAG_WIZARD_DIRECTIONS_FRAGMENT = DirectionsFragment.class.getSimpleName();
    public static final String FTAG_WIZARD_STOPS_FRAGMENT = StopsFragment.class.getSimpleName();

    /**
     * Assigned in onCreate, so setActionBarTitle must not run before onCreate has finished.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        AdView adView = findViewById(R.id.adView);
        initAdView(adView);

        // get reference to Toolbar
        toolbar = findViewById(R.id.toolbar);

        // Only a fresh start builds the first fragment; on recreation the framework restores the
        // existing fragments, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            // grab the initial route tag if passed in.
            String routeTag = getIntent().getStringExtra("routeTag");

            FragmentManager fm = getFragmentManager();
            Fragment directionsFragment = fm.findFragmentByTag(FTAG_WIZARD_DIRECTIONS_FRAGMENT);
            Fragment stopFragment = fm.findFragmentByTag(FTAG_WIZARD_STOPS_FRAGMENT);
            FragmentTransaction ft = fm.beginTransaction();

            // Remove all existing fragments
            if (directionsFragment != null) {
                // On a fresh start these lookups usually find nothing, so the removals only matter
                // if tagged fragments already exist; removing in the same transaction as the add
                // keeps one fragment in the container.
                ft.remove(directionsFragment);
            }
            if (stopFragment != null) {
                ft.remove(stopFragment);
            }

            // Re-create new fragment with latest data
            ft.add(R.id.flContainer, DirectionsFragment.newInstance(routeTag), FTAG_WIZARD_DIRECTIONS_FRAGMENT);
            // commit is asynchronous, so the new fragment is not attached when onCreate returns.
            ft.commit();
        }
    }

    /**
     * Replaces whatever is in the container with a new stops fragment built from the chosen route
     * and directions; the transaction goes on the back stack, so Back undoes it and brings the
     * removed directions fragment back.
     */
    @Override
    public void onDirectionsSelected(String routeTag, String[] directionsTags) {

        FragmentManager fm = getFragmentManager();
        Fragment stopFragment = fm.findFragmentByTag(FTAG_WIZARD_STOPS_FRAGMENT);
        Fragment directionsFragment = getFragmentManager().findFragmentByTag(FTAG_WIZARD_DIRECTIONS_FRAGMENT);

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Remove all existing fragments
        if (directionsFragment != null) {
            ft.remove(directionsFragment);
        }
        if (stopFragment != null) {
            ft.remove(stopFragment);
        }

        // Re-create new fragment with latest data
        ft.add(R.id.flContainer, StopsFragment.newInstance(routeTag, directionsTags), FTAG_WIZARD_STOPS_FRAGMENT);
        // A null name means the entry can only be popped as the latest one, not by name.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onDirectionSelected(String routeTag, String directionsTag) {
        // A single direction is wrapped in a one-element array, so both callbacks take the same
        // path; for example, "A" becomes {"A"}.
        onDirectionsSelected(routeTag, new String[]{directionsTag});
    }

    @Override
    public void routePathImageClicked(String routeTag) {
        // The third argument identifies this screen as the caller to the helper.
        IntentHelper.startRoutePathMapActivity(this, routeTag, "WizardActivity");
    }

    /**
     * Only directionsTags[0] is forwarded, so the array must hold at least one element or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public void onStopSelected(String routeTag, String[] directionsTags, String stopTag, View view) {
        // the stop title is used as the shared element of the transition
        View stopTitle = view.findViewById(R.id.textViewStopTitle);

        // animate into RouteDetailActivity on API 16 and later:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && stopTitle != null) {
            // The shared-element transition pairs the stop-title view with a transition name read
            // from a string resource; without that view the else branch starts the activity with
            // no animation.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, stopTitle, getResources().getString(R.string.transition_stop_title));
            IntentHelper.startRouteDetailActivity(this, routeTag, directionsTags[0], stopTag, options);
        } else {
            IntentHelper.startRouteDetailActivity(this, routeTag, directionsTags[0], stopTag);
        }

    }

    /**
     * The toolbar is installed as the action bar on every call, then retitled with the Up
     * affordance shown.
     */
    @Override
    public void setActionBarTitle(String title) {

        // Set toolbar to act as ActionBar for this Activity window
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }
}
