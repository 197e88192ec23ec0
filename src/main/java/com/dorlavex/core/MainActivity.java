/*
 * Hosts the app's main screen: onCreate installs the toolbar as the action bar, sets up the
 * navigation drawer and starts the database preparation service. On a first creation it also shows
 * the stored default feature, shows the what's-new dialog when the installed version is new, and
 * handles any search intent that launched it. Later search intents reaching the running activity
 * go through onNewIntent to the same handler, which opens a route or stop detail screen from the
 * intent's URI path. The home button toggles the drawer, Back closes it while open, and route
 * picks from RoutesFragment start detail or path-map activities.
 */
package com.dorlavex.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dorlavex.core.f._base.BaseMainActivity;
import com.dorlavex.core.f._base.WhatsNewDialogFragment;
import com.dorlavex.core.f.wizard.RoutesFragment;
import com.dorlavex.core.services.DbPreparationService;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.List;

/**
 * The launcher screen: the navigation drawer over the main container. It also receives the
 * search intents, whose data is "route/<tag>" or "stop/<tag>" when a suggestion was picked.
 */
public class MainActivity extends BaseMainActivity implements RoutesFragment.RoutesListFragmentListener {

    private static final String WHATS_NEW_URL = "file:///android_asset/whats_new.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home button opens and closes the drawer.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initNavigationBar(toolbar);

        // Copies the database if needed and builds the search suggestions.
        startService(new Intent(this, DbPreparationService.class));

        // After a configuration change the FragmentManager restores the shown fragment itself.
        if (savedInstanceState == null) {
            showFragment(SharedPreferenceHelper.getDefaultFeature(this));
            showWhatsNewIfNewVersion();
            // Runs last, so a detail screen opened by the launch intent is started on top of the
            // default feature just shown.
            handleSearchIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first launched the activity.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    private void showWhatsNewIfNewVersion() {
        try {
            if (SharedPreferenceHelper.isNewlyInstalledVersion(this)) {
                WhatsNewDialogFragment.newInstance(WHATS_NEW_URL).show(getFragmentManager(), "whats_new");
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.printStackTrace(e);
        }
    }

    /**
     * Opens the route wizard for "route/<tag>" and stop detail for "stop/<tag>"; other intents are
     * ignored.
     */
    private void handleSearchIntent(Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_SEARCH.equals(action) && !Intent.ACTION_VIEW.equals(action)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Data "route/47" gives the segments [route, 47] and opens the route detail for tag 47;
        // segments past the second are ignored, and an unknown first segment does nothing.
        List<String> segments = data.getPathSegments();
        if (segments.size() < 2) {
            return;
        }
        String type = segments.get(0);
        String tag = segments.get(1);
        if ("route".equals(type)) {
            IntentHelper.startRouteDetailActivity(this, tag);
        } else if ("stop".equals(type)) {
            IntentHelper.startStopDetailActivity(this, tag);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            // Returning true marks the click as handled, so the base class does not also act on
            // it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRouteSelected(String routeTag, View sharedView) {
        IntentHelper.startRouteDetailActivity(this, routeTag);
    }

    @Override
    public void onRoutePathImageSelected(String routeTag) {
        IntentHelper.startRoutePathMapActivity(this, routeTag, "MainActivity");
    }
}
