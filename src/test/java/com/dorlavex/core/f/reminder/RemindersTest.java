/*
 * Robolectric tests of reminders: setting them from the route and stop detail screens, editing,
 * opening and deleting them on the Reminders screen, and ReminderService's polling. The tests
 * share state through the reminders stored by SharedPreferenceHelper, which reminders() reads back
 * as "route@stop:minutes" strings. Notifications are read back as titles from the shadow
 * NotificationManager. A service test takes the next started-service intent and builds
 * ReminderService from it, waits for the due reminder to leave the store, then removes the rest so
 * the service stops itself. awaitStop then destroys the service before the notifications are
 * checked.
 */
package com.dorlavex.core.f.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.TestSupport;
import com.dorlavex.core.f.fav.FavoritesTest;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.nextbus.webservice.PredictionsHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.dorlavex.core.f.fav.FavoritesTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the detail screens' reminder item, the Reminders screen and ReminderService. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void feed() {
        TestSupport.startFeed();
    }

    /** Picks the minutes in the open reminder dialog and chooses Set. */
    private static void set(Activity activity, int minutes) {
        // The dialog fragment appears asynchronously, so the test waits until it can be found by
        // its tag.
        TestSupport.waitFor("dialog", () -> activity.getFragmentManager().findFragmentByTag(ReminderOptionsDialogFragment.TAG) != null);
        AlertDialog dialog = (AlertDialog) ((ReminderOptionsDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ReminderOptionsDialogFragment.TAG)).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(minutes);
        // The positive button commits the minutes chosen on the NumberPicker.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("set", () -> !dialog.isShowing());
    }

    private List<String> reminders() {
        // A stop reminder has no route, so it reads as "null@s5:5".
        return SharedPreferenceHelper.getReminders(app).stream()
                .map(r -> r.routeTag + "@" + r.stopTag + ":" + r.triggerBeforeInMin).collect(Collectors.toList());
    }

    private List<String> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().map(n -> String.valueOf(shadowOf(n).getContentTitle())).collect(Collectors.toList());
    }

    private ServiceController<ReminderService> startService() {
        // The intent must be ReminderService's. startCommand(0, 1) delivers it with flags 0 and
        // start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(ReminderService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The polling thread sleeps between rounds; once no reminder is left it stops the service,
     * which the system then destroys.
     */
    private static void awaitStop(ServiceController<ReminderService> service) throws InterruptedException {
        // Waits at most 300 × 50 ms, about 15 s, for the service to stop itself.
        for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** s1 or s3: the feed's route-1 buses pass them at different times; the one with no bus within 3 minutes now. */
    private String quietStopOfRoute1() {
        MyContentHelper db = MyContentHelper.newInstance(app);
        String next = new PredictionsHelper(app).getPredictionsForRouteAndStop(db.getRouteObjectForTag("1"),
                db.getStopObjectForStopTag("s1")).getPredictionsWrapper().predictions.get(0).minutes;
        // If route 1's nearest bus at s1 is under 3 minutes away, s3 is chosen instead. For
        // example, "2" gives s3 and "7" gives s1, so a 1-minute reminder there is not due at once.
        return Integer.parseInt(next) < 3 ? "s3" : "s1";
    }

    @Test
    public void theReminderThatComesDueIsNotifiedAndDroppedWhileTheOtherRemains() throws InterruptedException {
        String quiet = quietStopOfRoute1();
        ActivityController<RouteDetailActivity> route = detail(RouteDetailActivity.class, FavoritesTest.routeDetail(app, "1", "1_O", quiet));
        FavoritesTest.tap(route.get(), R.id.menu_item_reminder);
        set(route.get(), 1);
        // The route screen is torn down before the stop screen is built, so each test step has one
        // detail activity alive.
        route.pause().stop().destroy();
        ActivityController<StopDetailActivity> stop = detail(StopDetailActivity.class, FavoritesTest.stopDetail(app, "s5"));
        FavoritesTest.tap(stop.get(), R.id.menu_item_reminder);
        set(stop.get(), 5);
        stop.pause().stop().destroy();
        // The route reminder is stored first; the stop reminder has no route tag.
        assertEquals(List.of("1@" + quiet + ":1", "null@s5:5"), reminders());

        // the Reminders screen: its button changes the minutes, a row opens its detail screen
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.item_reminder, 0);
        TestSupport.waitFor("reminders screen", () -> main.get().findViewById(R.id.reminder_recycler_view) != null);
        RecyclerView list = main.get().findViewById(R.id.reminder_recycler_view);
        assertEquals(2, TestSupport.rows(list).size());
        // Row 1 is the s5 reminder; its setting button reopens the minutes dialog, this time on
        // MainActivity.
        list.getChildAt(1).findViewById(R.id.btn_setting).performClick();
        set(main.get(), 20);
        assertEquals(List.of("1@" + quiet + ":1", "null@s5:20"), reminders());
        // Tapping row 0's text opens the route reminder's RouteDetailActivity at the quiet stop.
        list.getChildAt(0).findViewById(R.id.textViewsContainer).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(quiet, open.getStringExtra("stop tag"));

        // a bus is within 20 minutes of s5 at any time; none within 1 minute of the quiet stop.
        // The buses within 20 minutes of s5 when it was set are ignored; once they have passed,
        // the next one within 20 minutes makes it due.
        Reminder s5 = SharedPreferenceHelper.findReminderForStop(app, "s5");
        // Setting the s5 reminder recorded the buses then within its minutes as vehicles to
        // ignore. Clearing them and storing the reminder again lets the first poll find it due.
        assertFalse(s5.vehiclesToIgnore.isEmpty());
        s5.vehiclesToIgnore.clear();
        SharedPreferenceHelper.addReminder(app, s5);
        ServiceController<ReminderService> service = startService();
        // The reminder at the quiet stop stays, since no bus is within 1 minute of it.
        TestSupport.waitFor("the due reminder dropped", () -> reminders().size() == 1);
        assertEquals(List.of("1@" + quiet + ":1"), reminders());

        // delete, after confirming, on the screen shown again
        main.pause().resume();
        assertEquals(1, TestSupport.rows(list).size());
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // Deletion happens only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("deleted", () -> reminders().isEmpty());
        // With no reminder left, the service is expected to stop itself.
        awaitStop(service);

        // the due reminder's notification stays after the service has gone; it opens its stop
        assertEquals(List.of("Get ready. The bus arrives in 20 minutes"), notifications());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The content intent saved in the notification's PendingIntent is read back to check that
        // it targets StopDetailActivity for s5.
        Intent detailIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StopDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("s5", detailIntent.getStringExtra("stop tag"));
    }

    @Test
    public void aReminderWhoseRouteHasNoPredictionIsKeptWhileOneDueInTheSamePollIsNotified() throws InterruptedException {
        // route 2 does not serve s1: the feed answers with an error, no prediction; with more
        // minutes it is polled before the s5 one
        assertKeptWhileTheS5OneIsNotified(new Reminder("demo-transit", "2", "2_O", "s1", 30, new ArrayList<>()), "2@s1:30");
    }

    /** Polls the kept reminder with a due one at s5: the kept one stays, only the s5 one is notified. */
    private void assertKeptWhileTheS5OneIsNotified(Reminder kept, String keptText) throws InterruptedException {
        // The kept reminder is stored before the due one at s5.
        SharedPreferenceHelper.addReminder(app, kept);
        SharedPreferenceHelper.addReminder(app, new Reminder("demo-transit", null, null, "s5", 20, new ArrayList<>()));
        ReminderService.startThisService(app);
        ServiceController<ReminderService> service = startService();

        TestSupport.waitFor("the s5 one dropped", () -> reminders().size() == 1);
        assertEquals(List.of(keptText), reminders());
        // Removing the kept reminder leaves none, so the service can stop.
        SharedPreferenceHelper.removeReminder(app, kept);
        awaitStop(service);
        assertEquals(List.of("Get ready. The bus arrives in 20 minutes"), notifications());
    }

    /** Route 1's predictions at the stop, nearest first. */
    private List<Prediction> route1Predictions(String stopTag) {
        MyContentHelper db = MyContentHelper.newInstance(app);
        return new PredictionsHelper(app).getPredictionsForRouteAndStop(db.getRouteObjectForTag("1"),
                db.getStopObjectForStopTag(stopTag)).getPredictionsWrapper().predictions;
    }

    @Test
    public void theBusesWithinTheMinutesWhenAReminderIsSetDoNotMakeItDue() throws InterruptedException {
        // as the reminder dialog does: the buses already within 25 minutes are ignored
        List<String> ignored = route1Predictions("s1").stream().filter(p -> Integer.parseInt(p.minutes) <= 25)
                .map(p -> p.vehicle).collect(Collectors.toList());
        assertKeptWhileTheS5OneIsNotified(new Reminder("demo-transit", "1", "1_O", "s1", 25, ignored), "1@s1:25");
    }

    @Test
    public void aReminderIsDueWhenTheNextBusIsAtItsMinutesThoughLaterOnesAreFarther() throws InterruptedException {
        String quiet = quietStopOfRoute1();
        // The reminder's minutes equal the nearest bus's minutes, so it is due on the first poll.
        // With "7", for example, the notification reads "in 7 minutes".
        String next = route1Predictions(quiet).get(0).minutes;
        SharedPreferenceHelper.addReminder(app, new Reminder("demo-transit", "1", "1_O", quiet, Integer.parseInt(next), new ArrayList<>()));
        ReminderService.startThisService(app);
        ServiceController<ReminderService> service = startService();

        TestSupport.waitFor("due", () -> reminders().isEmpty());
        awaitStop(service);
        assertEquals(List.of("Get ready. The bus arrives in " + next + " minutes"), notifications());
    }

    @Test
    public void aSecondStartWhileTheServiceRunsStartsNoSecondPoll() throws InterruptedException {
        Reminder reminder = new Reminder("demo-transit", "1", "1_O", quietStopOfRoute1(), 1, new ArrayList<>());
        SharedPreferenceHelper.addReminder(app, reminder);
        ReminderService.startThisService(app);
        ServiceController<ReminderService> service = startService();
        // The second start has start id 2 and arrives while the first poll is still running.
        service.startCommand(0, 2);
        // The sleep gives any second poll thread time to start before the threads are counted.
        Thread.sleep(300);

        // Counts live threads whose stack has a ReminderService.query frame; exactly one thread
        // must be polling.
        long polls = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(ReminderService.class.getName()) && frame.getMethodName().equals("query"))).count();
        assertEquals(1, polls);
        SharedPreferenceHelper.removeReminder(app, reminder);
        awaitStop(service);
    }
}
