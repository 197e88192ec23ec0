/*
 * Hosts the app's navigation drawer and swaps the screen shown in the main container when a drawer
 * item is picked. Each launch method marks the drawer item as checked, reuses the fragment already
 * registered under its tag or creates one, records the choice in mSelectedDrawerItem and hands the
 * fragment to replaceFragment. The help menu later reads mSelectedDrawerItem to choose a help
 * topic, and showFragment lets subclasses open a screen by the same ids. The buy item runs a
 * purchase flow that records its outcome in the application object. initNavigationBar must run
 * before any drawer or launch method, since they all use the views it looks up.
 */
package com.dorlavex.core.f._base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dorlavex.core.MyApplication;
import com.dorlavex.core.R;
import com.dorlavex.core.f.fav.FavoritesFragment;
import com.dorlavex.core.f.hotstop.HotstopFragment;
import com.dorlavex.core.f.info.InfoFragment;
import com.dorlavex.core.f.map.NearmeMapFragment;
import com.dorlavex.core.f.map.NearmeMarkerDialogFragment;
import com.dorlavex.core.f.map.StopsMapFragment;
import com.dorlavex.core.f.recent.RecentFragment;
import com.dorlavex.core.f.reminder.ReminderFragment;
import com.dorlavex.core.f.wizard.RoutesFragment;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.openiab.OnCheckInventoryListener;
import com.dorlavex.core.openiab.OnPurchaseFinishListener;
import com.dorlavex.core.openiab.PurchaseManager;
import com.dorlavex.core.openiab.PurchaseManager.PurchaseStatus;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.StringHelper;

import org.onepf.oms.appstore.googleUtils.Purchase;

public abstract class BaseMainActivity extends BaseActivity implements ActionBarCallback,
        FavoritesFragment.OnFavoritesFragmentListener, StopsMapFragment.OnStopSelectedListener {

    /**
     * Tags that register each fragment with the FragmentManager, so a later launch finds the same
     * instance instead of building a new one.
     */
    protected static final String FRAGMENT_TAG_ROUTES_FRAGMENT        = "FRAGMENT_TAG_ROUTES_FRAGMENT";
    protected static final String FRAGMENT_TAG_REMINDERS_FRAGMENT     = "FRAGMENT_TAG_REMINDERS_FRAGMENT";
    protected static final String FRAGMENT_TAG_NEARME_MAP_FRAGMENT    = "FRAGMENT_TAG_NEARME_MAP_FRAGMENT";
    protected static final String FRAGMENT_TAG_HOTSTOP_FRAGMENT       = "FRAGMENT_TAG_HOTSTOP_FRAGMENT";
    protected static final String FRAGMENT_TAG_FAVORITES_FRAGMENT     = "FRAGMENT_TAG_FAVORITES_FRAGMENT";
    protected static final String FRAGMENT_TAG_RECENT_FRAGMENT        = "FRAGMENT_TAG_RECENT_FRAGMENT";
    protected static final String FRAGMENT_TAG_INFO_FRAGMENT          = "FRAGMENT_TAG_INFO_FRAGMENT";

    /**
     * App-level ids stored in mSelectedDrawerItem and matched by showFragment and the help menu;
     * they are separate from the R.id values of the navigation menu.
     */
    private static final int BUY_DRAWER_ITEM      = 5279;
    private static final int APP_NAME_DRAWER_ITEM = 2531;
    public static final int ROUTES_DRAWER_ITEM    = 2532;
    private static final int SEARCH_DRAWER_ITEM   = 2152;
    public static final int REMINDERS_DRAWER_ITEM = 4532;
    public static final int HOTSTOPS_DRAWER_ITEM  = 2341;
    public static final int FAVORITES_DRAWER_ITEM = 4523;
    public static final int RECENT_DRAWER_ITEM    = 2353;
    public static final int INFO_DRAWER_ITEM      = 3423;
    public static final int NEARME_DRAWER_ITEM    = 3453;

    protected DrawerLayout   mDrawerLayout;
    protected NavigationView navigationView;
    /**
     * Holds 0 until a launch method runs, so the help menu and showFragment fall into their
     * default branches before the first selection.
     */
    protected int            mSelectedDrawerItem;
    private   Handler        handler;

    public BaseMainActivity() {
        // A Handler created without a looper binds to the thread that builds the activity, so
        // runnables posted to it run on that thread.
        handler = new Handler();
    }

    protected void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    protected boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void toggleDrawer() {
        // closeDrawers closes every drawer, while opening targets only the start-edge drawer.
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void setActionBarTitle(String friendlyTitle) {
        ActionBar actionBar = getSupportActionBar();
        // Both the action bar title and the activity title are left unchanged when there is no
        // support action bar.
        if (actionBar != null) {
            actionBar.setTitle(friendlyTitle);
            this.setTitle(friendlyTitle);
        }
    }

    /**
     * Initialize the {@link DrawerLayout} and the navigation item selection handling.
     */
    protected void initNavigationBar(Toolbar toolbar) {
        // DrawerLayout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Every branch closes the drawer afterwards, so the item handlers need not close it
        // themselves.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.item_search) {
                    invokeOnSearchRequested();
                } else if (itemId == R.id.item_route) {
                    launchRoutesFragment();
                } else if (itemId == R.id.item_map) {
                    launchMapFragment();
                } else if (itemId == R.id.item_hotstop) {
                    launchHotStopFragment();
                } else if (itemId == R.id.item_reminder) {
                    launchReminderFragment();
                } else if (itemId == R.id.item_favorites) {
                    launchFavoritesFragment();
                } else if (itemId == R.id.item_recent) {
                    launchRecentFragment();
                } else if (itemId == R.id.item_info) {
                    launchInfoFragment();
                } else if (itemId == R.id.item_buy) {
                    checkPurchaseStatusAndContinueToShowBuyProcess();
                } else if (itemId == R.id.privacy_policy) {
                    IntentHelper.startPrivacyPolicyActivity(BaseMainActivity.this);
                }

                mDrawerLayout.closeDrawers();

                // Returning false keeps NavigationView from marking the tapped item itself; the
                // launch methods mark it with setCheckedItem, and search, buy and privacy policy
                // leave the current check in place.
                return false;
            }
        });
    }

    private void launchReminderFragment() {
        navigationView.setCheckedItem(R.id.item_reminder);
        FragmentManager fm = getFragmentManager();
        // A fragment already added under this tag is reused, so switching back to a screen keeps
        // its instance rather than creating a duplicate.
        ReminderFragment remindersFragment = (ReminderFragment) fm.findFragmentByTag(FRAGMENT_TAG_REMINDERS_FRAGMENT);
        if (remindersFragment == null) {
            remindersFragment = ReminderFragment.newInstance();
        }
        mSelectedDrawerItem = REMINDERS_DRAWER_ITEM;
        replaceFragment(remindersFragment, FRAGMENT_TAG_REMINDERS_FRAGMENT);
    }

    private void launchHotStopFragment() {
        navigationView.setCheckedItem(R.id.item_hotstop);
        FragmentManager fm = getFragmentManager();
        HotstopFragment fragment = (HotstopFragment) fm.findFragmentByTag(FRAGMENT_TAG_HOTSTOP_FRAGMENT);
        if (fragment == null) {
            fragment = HotstopFragment.newInstance();
        }
        mSelectedDrawerItem = HOTSTOPS_DRAWER_ITEM;
        replaceFragment(fragment, FRAGMENT_TAG_HOTSTOP_FRAGMENT);
    }

    private void launchMapFragment() {
        navigationView.setCheckedItem(R.id.item_map);
        PackageManager pkgManager = getPackageManager();
        String installerPackageName = pkgManager.getInstallerPackageName(getPackageName());

        FragmentManager fm = getFragmentManager();
        NearmeMapFragment fragment = (NearmeMapFragment) fm.findFragmentByTag(FRAGMENT_TAG_NEARME_MAP_FRAGMENT);
        if (fragment == null) {
            fragment = NearmeMapFragment.newInstance();
        }
        // Unlike the other launch methods, this one records the selection after the transaction is
        // committed; the transaction runs later, so the order makes no difference to which help
        // topic is chosen.
        replaceFragment(fragment, FRAGMENT_TAG_NEARME_MAP_FRAGMENT);

        mSelectedDrawerItem = NEARME_DRAWER_ITEM;
    }

    private void launchFavoritesFragment() {
        navigationView.setCheckedItem(R.id.item_favorites);
        FragmentManager fm = getFragmentManager();
        FavoritesFragment fragment = (FavoritesFragment) fm.findFragmentByTag(FRAGMENT_TAG_FAVORITES_FRAGMENT);
        if (fragment == null) {
            fragment = FavoritesFragment.newInstance();
        }
        mSelectedDrawerItem = FAVORITES_DRAWER_ITEM;
        replaceFragment(fragment, FRAGMENT_TAG_FAVORITES_FRAGMENT);
    }

    private void launchRecentFragment() {
        navigationView.setCheckedItem(R.id.item_recent);
        FragmentManager fm = getFragmentManager();
        RecentFragment fragment = (RecentFragment) fm.findFragmentByTag(FRAGMENT_TAG_RECENT_FRAGMENT);
        if (fragment == null) {
            fragment = RecentFragment.getInstance();
        }
        mSelectedDrawerItem = RECENT_DRAWER_ITEM;
        replaceFragment(fragment, FRAGMENT_TAG_RECENT_FRAGMENT);
    }

    private void launchInfoFragment() {
        navigationView.setCheckedItem(R.id.item_info);
        FragmentManager fm = getFragmentManager();
        InfoFragment fragment = (InfoFragment) fm.findFragmentByTag(FRAGMENT_TAG_INFO_FRAGMENT);
        if (fragment == null) {
            fragment = InfoFragment.newInstance();
        }
        mSelectedDrawerItem = INFO_DRAWER_ITEM;
        replaceFragment(fragment, FRAGMENT_TAG_INFO_FRAGMENT);
    }

    private void launchRoutesFragment() {
        navigationView.setCheckedItem(R.id.item_route);
        FragmentManager fm = getFragmentManager();
        RoutesFragment fragment = (RoutesFragment) fm.findFragmentByTag(FRAGMENT_TAG_ROUTES_FRAGMENT);
        if (fragment == null) {
            fragment = RoutesFragment.newInstance();
        }
        mSelectedDrawerItem = ROUTES_DRAWER_ITEM;
        replaceFragment(fragment, FRAGMENT_TAG_ROUTES_FRAGMENT);
    }

    /**
     * A stop tapped on the near-me map shows its routes and next arrivals in a dialog.
     */
    @Override public void onStopSelected(String stopTag) {
        NearmeMarkerDialogFragment.newInstance(stopTag).show(getFragmentManager(), NearmeMarkerDialogFragment.TAG);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.routes_list, menu);

        MenuItem item = menu.findItem(R.id.menu_item_share);
        if (item != null) {
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat
                    .getActionProvider(item);
            // The share provider keeps its per-app ranking of share targets in this history file,
            // so it lists recently used targets first.
            shareActionProvider.setShareHistoryFileName("custom_share_history.xml");
            Intent shareIntent = IntentHelper.makeGenericShareIntent(getApplicationContext());
            shareActionProvider.setShareIntent(shareIntent);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_help) {
            String topicId;

            // Maps the current screen to a help topic; for example, after launchInfoFragment sets
            // 3423 the topic is "alerts-and-info", and an unset value of 0 falls to "route".
            switch (mSelectedDrawerItem) {
            case HOTSTOPS_DRAWER_ITEM:
                topicId = "alarm-at-stop";
                break;
            case FAVORITES_DRAWER_ITEM:
                topicId = "my-favorites";
                break;
            case RECENT_DRAWER_ITEM:
                topicId = "recent-results";
                break;
            case INFO_DRAWER_ITEM:
                topicId = "alerts-and-info";
                break;
            case NEARME_DRAWER_ITEM:
                topicId = "map";
                break;
            case ROUTES_DRAWER_ITEM:
                topicId = "routes";
                break;
            default:
                topicId = "route";
            }

            // Handled here and reported as consumed, so other handlers do not act on the help
            // item.
            IntentHelper.startHelpActivity(this, topicId);
            return true;
        }

        super.onOptionsItemSelected(item);
        return false;
    }

    public void invokeOnSearchRequested() {
        // Closes the drawer before starting the search UI so that the search UI is not covered by
        // the drawer.
        mDrawerLayout.closeDrawers();
        onSearchRequested();
    }

    /**
     * Checks the status the application already holds first, so a user who owns the feature only
     * gets the thank-you toast and no store request is made.
     */
    private void checkPurchaseStatusAndContinueToShowBuyProcess() {
        MyApplication application = (MyApplication) getApplication();
        application.getPurchaseStatus(this, new OnCheckInventoryListener() {
            @Override public void isInInventory(PurchaseStatus purchaseStatus) {
                if (PurchaseStatus.OWNED != purchaseStatus) {
                    showBuyProcess();
                } else {
                    showThankYouToast();
                }
            }
        });
    }

    private void showThankYouToast() {
        // Posting to the handler runs the toast on the activity's thread whichever thread delivers
        // the purchase callback.
        handler.post(new Runnable() {
            @Override public void run() {
                Toast.makeText(BaseMainActivity.this, "You have already bought this feature. Thank you for your support.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showBuyProcess() {
        final PurchaseManager purchaseManager = PurchaseManager.getInstance(BaseMainActivity.this);
        // Queries the store inventory again before buying, and the result replaces the
        // application's stored status, so later calls to
        // checkPurchaseStatusAndContinueToShowBuyProcess use the fresh answer.
        purchaseManager.checkInInventory("sku_remove_ads", new OnCheckInventoryListener() {

            @Override
            public void isInInventory(PurchaseStatus purchaseStatus) {

                MyApplication application = (MyApplication) getApplication();
                application.setPurchaseStatus(purchaseStatus);

                if (purchaseStatus == PurchaseStatus.OWNED) {
                    showThankYouToast();
                } else {
                    // The outcome of the purchase flow is only written to the application's
                    // status; no message is shown to the user on success or failure.
                    purchaseManager.buy(BaseMainActivity.this, "sku_remove_ads", new OnPurchaseFinishListener() {
                        @Override
                        public void isFailure() {
                            MyApplication application = (MyApplication) getApplication();
                            application.setPurchaseStatus(PurchaseStatus.NOT_OWNED);
                        }

                        @Override
                        public void isSuccess(Purchase info) {
                            MyApplication application = (MyApplication) getApplication();
                            application.setPurchaseStatus(PurchaseStatus.OWNED);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the purchase manager so it can complete a purchase flow that
        // buy started from this activity.
        super.onActivityResult(requestCode, resultCode, data);
        PurchaseManager purchaseManager = PurchaseManager.getInstance(this);
        purchaseManager.handleActivityResult(requestCode, resultCode, data);
    }

    /*
     * Replaces the content of the main container with the given fragment and closes the drawer.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment sits in the main container and adds this one under the
        // given tag, which is the tag the launch methods look up.
        fragmentTransaction.replace(R.id.main_container, fragment, tag);
        // commitAllowingStateLoss lets a switch happen even after the activity has saved its
        // state, for example from an asynchronous callback; such a switch is not restored if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
        mDrawerLayout.closeDrawers();
    }

    /**
     * Subclasses pass one of the drawer item ids to open a screen directly, and each branch runs
     * the same launch method as the drawer does.
     */
    protected void showFragment(int id) {
        switch (id) {
        case HOTSTOPS_DRAWER_ITEM:
            launchHotStopFragment();
            break;
        case REMINDERS_DRAWER_ITEM:
            launchReminderFragment();
            break;
        case FAVORITES_DRAWER_ITEM:
            launchFavoritesFragment();
            break;
        case RECENT_DRAWER_ITEM:
            launchRecentFragment();
            break;
        case INFO_DRAWER_ITEM:
            launchInfoFragment();
            break;
        case NEARME_DRAWER_ITEM:
            launchMapFragment();
            break;
        // ROUTES_DRAWER_ITEM and any id without a case of its own, including 0, open the routes
        // screen.
        default:
            launchRoutesFragment();
        }
    }

    /**
     * Turns a saved favorite into a detail screen, and does nothing for a null item or one whose
     * tags all fail to resolve.
     */
    @Override public void onOpenSavedItem(SavedItem savedItem) {
        if (savedItem == null) {
            return;
        }

        String stopTag = savedItem.stopTag;
        String routeTag = savedItem.routeTag;
        String directionTag = savedItem.directionTag;
        Route route = null;
        Stop stop = null;
        Direction direction = null;
        // A blank or whitespace-only tag is skipped, and each non-blank tag is looked up on its
        // own, so one missing object does not block the others.
        if (!StringHelper.isNullOrEmptyTrimmed(routeTag)) {
            route = MyContentHelper.newInstance(this).getRouteObjectForTag(routeTag);
        }
        if (!StringHelper.isNullOrEmptyTrimmed(directionTag)) {
            direction = MyContentHelper.newInstance(this).getDirectionObjectForTag(directionTag);
        }
        if (!StringHelper.isNullOrEmptyTrimmed(stopTag)) {
            stop = MyContentHelper.newInstance(this).getStopObjectForStopTag(stopTag);
        }
        // The fullest match wins: route, direction and stop together open route detail at that
        // stop; a stop without all three, for example a route and stop with no direction, opens
        // stop detail; a route alone opens route detail.
        if (stop != null && route != null && direction != null) {
            IntentHelper.startRouteDetailActivity(this, route.tag, direction.tag, stop.tag);
        } else if (stop != null) {
            IntentHelper.startStopDetailActivity(this, stop.tag);
        } else if (route != null) {
            IntentHelper.startRouteDetailActivity(this, route.tag);
        }
    }
}
