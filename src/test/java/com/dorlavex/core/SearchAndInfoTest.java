/*
 * Drives the main screen and the screens it opens under Robolectric: search suggestions through
 * the content provider, the info page of feed messages, help and privacy pages, deep links, the
 * remove-ads purchase, share, feedback, rate and invite intents, and the what's-new dialog.
 * Navigation fires drawer or toolbar menu actions as a tap would. open() then takes the next
 * activity the app started from the shadow application's queue, checks its class and builds it
 * with that same intent. Tests needing feed data call TestSupport.startFeed first, and statics
 * that survive between tests are reset by reflection where a test needs fresh database helpers.
 */
package com.dorlavex.core;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.deeplink.AppIndexUriHelper;
import com.dorlavex.core.deeplink.DeeplinkActivity;
import com.dorlavex.core.f.shared.HelpActivity;
import com.dorlavex.core.f.shared.prediction.PredictionFragment;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.f.wizard.WizardActivity;
import com.dorlavex.core.nextbus.data.MessagesResponse;
import com.dorlavex.core.openiab.InAppConfig;
import com.dorlavex.core.openiab.PurchaseManager.PurchaseStatus;
import com.dorlavex.core.services.DbPreparationService;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, info, help, privacy policy, deep links, remove ads,
 * share/feedback/rate, what's new.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndInfoTest {

    /**
     * The current test's application, used for resources, assets, preferences, the package manager
     * and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the drawer item's handler directly, then calls TestSupport.waitFor with a condition
     * that is always true, the same idle step other tests here use after an action.
     */
    private static void drawer(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        TestSupport.waitFor("drawer item", () -> true);
    }

    private static Menu toolbarMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Builds the activity the app started last, which must be of the given class. */
    private static <T extends Activity> T open(Class<T> activityClass) {
        // Each call consumes one recorded start, oldest first; when nothing was started the intent
        // is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static String page(Activity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Suggestions as the search UI asks for them with the searchable configuration: "title=intent data". */
    private List<String> suggest(String typed) throws Exception {
        // Advances the parser to the searchable start tag so its attributes can be read from the
        // same XML the system search uses.
        XmlResourceParser xml = app.getResources().getXml(R.xml.searchable);
        while (!"searchable".equals(xml.getName())) {
            xml.next();
        }
        String ns = "http://schemas.android.com/apk/res/android";
        Uri uri = Uri.parse("content://" + app.getString(xml.getAttributeResourceValue(ns, "searchSuggestAuthority", 0))
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null,
                xml.getAttributeValue(ns, "searchSuggestSelection"), new String[]{typed}, null)) {
            while (c.moveToNext()) {
                // Each row becomes "text1=intent data/data id", for example "2 -
                // Hillcrest=route/2".
                rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + "="
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + "/"
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
            }
        }
        return rows;
    }

    /** The intent the search UI sends to MainActivity for a picked suggestion. */
    private static Intent pick(String suggestion) {
        // Keeps everything after the first '=', so "2 - Hillcrest=route/2" becomes an ACTION_VIEW
        // intent with data "route/2".
        return new Intent(Intent.ACTION_VIEW, Uri.parse(suggestion.substring(suggestion.indexOf('=') + 1)));
    }

    @Test
    public void searchSuggestsRoutesAndStopsAndAPickedSuggestionOpensIt() throws Exception {
        // Robolectric gives each test a new data folder but keeps statics: forget the database
        // singletons of earlier tests, as a new app process would.
        for (String[] singleton : new String[][]{{"utils.helpers.DbAssetHelper", "instance"}, {"providers.DbHelper", "singleton"}}) {
            // Clears DbAssetHelper.instance and DbHelper.singleton so both are rebuilt against
            // this test's new data folder.
            Field field = Class.forName("com.dorlavex.core." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        drawer(main.get(), R.id.item_search);
        // Robolectric only records started services, so the recorded intent is taken and the
        // service is created and given one start command by hand.
        Robolectric.buildService(DbPreparationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // the service builds the suggestions on a worker thread after two seconds
        for (int i = 0; i < 300 && SharedPreferenceHelper.getVirtualSuggestionTableCountInfo(app).length < 2; i++) {
            TestSupport.waitFor("idle", () -> true);
            Thread.sleep(100);
        }

        List<String> hill = suggest("hill");
        assertEquals(Arrays.asList("2 - Hillcrest=route/2"), hill);
        // "main" alone matches five suggestions across routes and stops.
        assertEquals(5, suggest("main").size());
        // two words: both must match, each as a word prefix
        List<String> mainMill = suggest("main mil");
        // With two words, only a title holding both as word prefixes remains, so "Main St & Mill
        // Rd" is the single match.
        assertEquals(Arrays.asList("Main St & Mill Rd=stop/s9"), mainMill);

        // Delivering the picked suggestion to the running activity must start WizardActivity for
        // "route/2" with routeTag "2", and StopDetailActivity for the stop, which then shows the
        // stop's title.
        main.newIntent(pick(hill.get(0)));
        assertEquals("2", open(WizardActivity.class).getIntent().getStringExtra("routeTag"));
        main.newIntent(pick(mainMill.get(0)));
        StopDetailActivity stop = open(StopDetailActivity.class);
        assertEquals("Main St & Mill Rd", ((TextView) stop.findViewById(R.id.stop_detail_stop_title)).getText().toString());
    }

    @Test
    public void infoShowsTheFeedMessagesOfTheRoutesOrSaysThereIsNoConnection() {
        TestSupport.startFeed();
        MainActivity activity = startMain();
        drawer(activity, R.id.item_info);
        WebView page = activity.findViewById(R.id.webView);
        // The info page is loaded as HTML data with a base URL, filled once the feed answers, so
        // the test waits for that load.
        TestSupport.waitFor("messages", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Messages are grouped under one h3 per agency or route, and text is HTML-escaped, hence
        // "&amp;"; Hillcrest has no messages and gets no heading.
        assertTrue(html, html.contains("<h3>Demo Transit</h3><ul><li>Demo Transit: arrival times"));
        assertTrue(html, html.contains("<h3>1 - Riverside</h3><ul><li>Route 1: the Front St &amp; Pine Ave"));
        assertTrue(html, html.contains("<h3>3 - Lakeshore</h3>"));
        assertFalse(html, html.contains("Hillcrest"));
        assertEquals(app.getString(R.string.drawer_info), activity.getTitle().toString());

        // With no active network, a new main activity's info page is read right after the drawer
        // tap and must carry the no-connection string.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = startMain();
        drawer(offline, R.id.item_info);
        html = shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(app.getString(R.string.no_internet_connection)));
    }

    @Test
    public void aMessagesStopsConfiguredForItsRouteAreRead() throws Exception {
        String xml = "<body><route tag=\"1\"><message id=\"2\" sendToBuses=\"false\" priority=\"High\">"
                + "<routeConfiguredForMessage tag=\"1\"><stop tag=\"s3\" title=\"Front St &amp; Pine Ave\"/>"
                + "</routeConfiguredForMessage><routeConfiguredForMessage tag=\"2\"/><text>Stop moved</text></message></route></body>";
        // Persister.read with strict set to false lets elements and attributes the model doesn't
        // map be skipped instead of failing.
        List<MessagesResponse.Route.Message.RouteConfiguredForMessage> configured = new Persister()
                .read(MessagesResponse.class, xml, false).getRoutes().get(0).getMessages().get(0).getRouteConfiguredForMessage();
        assertEquals("1", configured.get(0).getTag());
        // The escaped "&amp;" in the XML comes back decoded as "&".
        assertEquals("Front St & Pine Ave", configured.get(0).getStops().get(0).getTitle());
        assertEquals("2", configured.get(1).getTag());
        // A routeConfiguredForMessage with no stop children yields an empty list, not null.
        assertTrue(configured.get(1).getStops().isEmpty());
    }

    @Test
    public void helpShowsThePageOfTheCurrentScreensTopic() throws Exception {
        MainActivity activity = startMain();
        drawer(activity, R.id.item_recent);
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_help, 0);
        // The help page follows the current screen's topic; opening the asset afterwards throws if
        // that file isn't shipped.
        assertEquals("file:///android_asset/help/recent-results.html", page(open(HelpActivity.class)));
        app.getAssets().open("help/recent-results.html").close();
        // reminders has no topic of its own and gets the general one, not the favorites one
        drawer(activity, R.id.item_reminder);
        toolbarMenu(activity).performIdentifierAction(R.id.menu_item_help, 0);
        assertEquals("file:///android_asset/help/route.html", page(open(HelpActivity.class)));
    }

    @Test
    public void privacyPolicyIsShownAndRecordedAsSeen() throws Exception {
        // Right after the drawer tap the flag is still false and is true only once
        // PrivacyPolicyActivity has been built, so the activity records it, not the drawer action.
        drawer(startMain(), R.id.privacy_policy);
        assertFalse(SharedPreferenceHelper.hasSeenPrivacyPolicy(app));
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/privacy_policy.html", page(policy));
        app.getAssets().open("privacy_policy.html").close();
        assertEquals(app.getString(R.string.app_name) + " privacy policy", policy.getSupportActionBar().getTitle().toString());
        assertTrue(SharedPreferenceHelper.hasSeenPrivacyPolicy(app));
    }

    /** Follows a link the way the system does: the manifest picks the activity. */
    private void link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity applies the manifest's intent filters, so the link must land on
        // DeeplinkActivity before it is built with the link.
        assertEquals(DeeplinkActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(DeeplinkActivity.class, intent).setup();
    }

    @Test
    public void deepLinkShowsThePolicyFirstThenOpensRouteOrStopDetail() throws Exception {
        String routeLink = AppIndexUriHelper.getUrlForRouteDetail("demo-transit", "2", "2_O", "s9");
        link(routeLink);
        // While the policy is unseen, a deep link first opens PrivacyPolicyActivity; building it
        // records the policy as seen, so the same link then reaches route detail.
        open(PrivacyPolicyActivity.class);

        link(routeLink);
        Intent route = open(RouteDetailActivity.class).getIntent();
        // Route tag, direction tag and stop tag from the link arrive as the "routeTag",
        // "directionTag" and "stop tag" extras.
        assertEquals(Arrays.asList("2", "2_O", "s9"), Arrays.asList(route.getStringExtra("routeTag"),
                route.getStringExtra("directionTag"), route.getStringExtra("stop tag")));

        link(AppIndexUriHelper.getUrlForStopDetail("demo-transit", "s9"));
        assertEquals("s9", open(StopDetailActivity.class).getIntent().getStringExtra("stop tag"));
    }

    @Test
    public void deepLinkToAnUnknownStopEndsOnTheMainScreen() throws Exception {
        // The policy is marked seen so the link goes straight to stop detail; the unknown stop
        // "s99" then makes StopDetailActivity start MainActivity, which the two open calls check
        // in order.
        SharedPreferenceHelper.setSeenPrivacyPolicy(app, true);
        link(AppIndexUriHelper.getUrlForStopDetail("demo-transit", "s99"));
        open(StopDetailActivity.class);
        open(MainActivity.class);
    }

    /** Drawer Buy, then the status the app holds, and the banner of the route screen opened next. */
    private static AdView buyThenOpenARoute(PurchaseStatus[] status) {
        MainActivity activity = startMain();
        drawer(activity, R.id.item_buy);
        ((MyApplication) activity.getApplication()).getPurchaseStatus(activity, s -> status[0] = s);
        RecyclerView routes = activity.findViewById(R.id.routesRecyclerView);
        TestSupport.waitFor("routes", () -> routes.getAdapter().getItemCount() > 0);
        // The rows are read before getChildAt(0), which needs the list to hold child views.
        TestSupport.rows(routes);
        routes.getChildAt(0).findViewById(R.id.item_container).performClick();
        return open(WizardActivity.class).findViewById(R.id.adView);
    }

    @Test
    public void removeAdsPurchaseFailsUnpaidAndTheBannersStay() {
        PurchaseStatus[] status = new PurchaseStatus[1];
        AdView ad = buyThenOpenARoute(status);
        // Default billing answers unpaid: the status is NOT_OWNED, no toast appears and the route
        // screen's banner stays visible and loaded.
        assertEquals(PurchaseStatus.NOT_OWNED, status[0]);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.isAdLoaded());
    }

    /** Billing that answers paid: test code only; the app's billing stand-in always answers unpaid. */
    @Implements(OpenIabHelper.class)
    public static class ShadowPaidOpenIabHelper {
        @Implementation
        protected void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "paid"),
                    new Inventory(new Purchase(InAppConfig.SKU_PREMIUM_REMOVEAD)));
        }
    }

    @Test
    @Config(shadows = ShadowPaidOpenIabHelper.class, instrumentedPackages = "org.onepf.oms")
    public void removeAdsWhenPaidThanksAndHidesTheBanners() {
        PurchaseStatus[] status = new PurchaseStatus[1];
        AdView ad = buyThenOpenARoute(status);
        // With the paid inventory the status is OWNED, a thank-you toast shows, and the banner is
        // gone and never loaded.
        assertEquals(PurchaseStatus.OWNED, status[0]);
        assertEquals("You have already bought this feature. Thank you for your support.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ad.getVisibility());
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void shareEmailRateAndInviteSendTheirIntents() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Registers an activity accepting ACTION_SEND of text/plain so the share submenu has an
        // entry; its item id 0 is picked and the started intent must target that activity
        // directly.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        Menu menu = toolbarMenu(startMain());
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        menu.findItem(R.id.menu_item_share).getSubMenu().performIdentifierAction(0, 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(chat, share.getComponent());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/details?id=com.dorlavex.core"));

        menu.performIdentifierAction(R.id.menu_item_email, 0);
        // The feedback item starts an intent that wraps the email intent in EXTRA_INTENT; its
        // recipient and subject are checked there.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@transit-app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("regarding " + app.getString(R.string.settings_default_agency_value_readable) + " app 1",
                email.getStringExtra(Intent.EXTRA_SUBJECT));

        TestSupport.startFeed();
        Intent stopDetail = new Intent(app, StopDetailActivity.class).putExtra("stop tag", "s3");
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class, stopDetail).setup().get();
        // The footer buttons exist only after the prediction view is filled from the feed, hence
        // the wait.
        TestSupport.waitFor("footer", () -> stop.findViewById(R.id.btn_rate_app) != null);
        stop.findViewById(R.id.btn_rate_app).performClick();
        assertEquals("market://details?id=com.dorlavex.core", shadowOf(stop).getNextStartedActivity().getDataString());
        StopDetailActivity again = Robolectric.buildActivity(StopDetailActivity.class, stopDetail).setup().get();
        TestSupport.waitFor("footer", () -> again.findViewById(R.id.btn_rate_app) != null);
        // After one rate click, a new stop detail screen hides the rate button because rating was
        // recorded.
        assertEquals(View.GONE, again.findViewById(R.id.btn_rate_app).getVisibility());

        again.findViewById(R.id.btn_app_invite).performClick();
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // Invite sends a chooser wrapping ACTION_SEND with the same text the share item produced.
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateWithNoAppStoreOpensNothingAndTheScreenStays() {
        TestSupport.startFeed();
        // With activity checks on, starting an activity that nothing resolves throws instead of
        // being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles market://
        Intent stopDetail = new Intent(app, StopDetailActivity.class).putExtra("stop tag", "s3");
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class, stopDetail).setup().get();
        TestSupport.waitFor("footer", () -> stop.findViewById(R.id.btn_rate_app) != null);
        stop.findViewById(R.id.btn_rate_app).performClick();
        assertTrue(SharedPreferenceHelper.hasRatedApp(app));
        assertNull(shadowOf(stop).getNextStartedActivity());
    }

    @Test
    public void whatsNewIsShownOnTheFirstStartOfAVersionOnly() throws Exception {
        DialogFragment dialog = (DialogFragment) startMain().getFragmentManager().findFragmentByTag("whats_new");
        WebView page = dialog.getDialog().findViewById(R.id.webView1);
        assertEquals("file:///android_asset/whats_new.html", shadowOf(page).getLastLoadedUrl());
        app.getAssets().open("whats_new.html").close();
        // A second start in the same test shows no what's-new dialog, because the first start
        // recorded that this version's notes were seen.
        assertNull(startMain().getFragmentManager().findFragmentByTag("whats_new"));
    }

    @Test
    public void whatsNewStaysOpenWhenOnlyAnImageOfItsPageFails() {
        MainActivity main = startMain();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("whats_new");
        WebView page = dialog.getDialog().findViewById(R.id.webView1);
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(page).getWebViewClient().onReceivedError(page, image, null);
        TestSupport.waitFor("error handled", () -> true);
        assertTrue(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void footerButtonsInAHostThatIsNoPredictionListenerDoNothing() {
        TestSupport.startFeed();
        // A plain Activity does not implement the prediction listener, so footer clicks in the
        // fragment must start no activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, PredictionFragment.newInstance("s3", 3)).commitNow();
        TestSupport.waitFor("footer", () -> host.findViewById(R.id.btn_rate_app) != null);
        host.findViewById(R.id.btn_rate_app).performClick();
        host.findViewById(R.id.btn_app_invite).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
