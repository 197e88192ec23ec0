/*
 * Builds Intents for the app's screens and starts them, so every caller uses the same extra keys
 * for the same data ("stop tag", "routeTag", "directionTag", "from_class"). Each launcher fills
 * its extras and flags and then calls startActivity at once, and none of them keeps state between
 * calls. The "is this action a deeplink" extra set by the deeplink variants is read back later by
 * openParentActivity on the opened screen, which then builds a fresh back stack instead of simply
 * navigating up. makeGenericShareIntent is the one method that returns its Intent and does not
 * start it.
 */
package com.dorlavex.core.utils.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.dorlavex.core.MainActivity;
import com.dorlavex.core.PrivacyPolicyActivity;
import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.HelpActivity;
import com.dorlavex.core.f.shared.RoutePathMapActivity;
import com.dorlavex.core.f.shared.VehiclesMapActivity;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.f.wizard.WizardActivity;

public class IntentHelper {

    /*
    * METHOD marks the app as rated and sends user to the market page of the app.
    */
    public static void startRateTheApp(Context context) {
        // The rated flag is saved before the store is opened, so it stays set even when no
        // activity handles the link and the catch below runs.
        SharedPreferenceHelper.setHasRatedApp(context, true);
        Intent rateTheAppIntent = new Intent(Intent.ACTION_VIEW);
        rateTheAppIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context, so the same flag appears in most launchers
        // here.
        rateTheAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(rateTheAppIntent);
        } catch (ActivityNotFoundException e) {
            // no app store here: the tap opens nothing
            e.printStackTrace();
        }
    }

    public static void startStopDetailActivityViaDeeplink(Context context, String stopTag) {
        Intent i = new Intent(context, StopDetailActivity.class);
        i.putExtra("stop tag", stopTag);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read back by openParentActivity on the stop screen: a deeplinked screen then rebuilds
        // its parent stack when the user goes up.
        i.putExtra("is this action a deeplink", true);
        context.startActivity(i);
    }

    public static void startStopDetailActivity(Context context, String stopTag) {
        Intent i = new Intent(context, StopDetailActivity.class);
        i.putExtra("stop tag", stopTag);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startRouteDetailActivity(Context context, String routeTag) {
        // Unlike the overloads below, this one opens WizardActivity and passes only the route tag,
        // with no direction or stop.
        Intent i = new Intent(context, WizardActivity.class);
        i.putExtra("routeTag", routeTag);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startRouteDetailActivity(Context context, String routeTag, String direction, String stopTag) {
        Intent i = new Intent(context, RouteDetailActivity.class);
        i.putExtra("routeTag", routeTag);
        i.putExtra("directionTag", direction);
        i.putExtra("stop tag", stopTag);
        // No FLAG_ACTIVITY_NEW_TASK is set, so this overload is meant for an Activity context, and
        // the screen opens in the caller's task.
        context.startActivity(i);
    }

    public static void startRouteDetailActivityViaDeeplink(Context context, String routeTag, String direction, String stopTag) {
        Intent i = new Intent(context, RouteDetailActivity.class);
        i.putExtra("routeTag", routeTag);
        i.putExtra("directionTag", direction);
        i.putExtra("stop tag", stopTag);
        i.putExtra("is this action a deeplink", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startRouteDetailActivity(Context context, String routeTag, String direction, String stopTag, ActivityOptionsCompat options) {
        Intent i = new Intent(context, RouteDetailActivity.class);
        i.putExtra("routeTag", routeTag);
        i.putExtra("directionTag", direction);
        i.putExtra("stop tag", stopTag);

        // The options bundle carries the caller's transition. The launch stays in the caller's
        // task because no task flag is set.
        context.startActivity(i, options.toBundle());
    }

    public static void startVehiclesMapActivity(Context context,
                                                String[] selectedRouteTagsArray,
                                                String stopTag, String calledFrom) {
        Bundle extras = new Bundle();

        // Route tags are trimmed before they are stored, and calledFrom is trimmed too, so the map
        // screen gets keys without stray spaces.
        extras.putStringArray("routes tag string array for vehicle map activity",
                StringHelper.createTrimmedStringArray(selectedRouteTagsArray));
        extras.putString("stop tag", stopTag);
        extras.putString("from_class", calledFrom.trim());

        Intent i = new Intent(context, VehiclesMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(extras);

        context.startActivity(i);
    }

    public static void startRoutePathMapActivity(Context context, String routeTag, String calledFrom) {
        Intent i = new Intent(context, RoutePathMapActivity.class);
        i.putExtra("routeTag", routeTag);
        i.putExtra("from_class", calledFrom);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startHelpActivity(Context context, String helpSection) {
        Intent i = new Intent(context, HelpActivity.class);
        i.putExtra("help feature based on the side menu", helpSection);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openParentActivity(Activity activity, String parentClassName) {

        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        // from_class tells the parent screen which screen the user came up from.
        upIntent.putExtra("from_class", parentClassName);

        // shouldUpRecreateTask is true when the parent is not in the current task, for example
        // when the screen was opened from another app.
        boolean shouldRecreateTask = NavUtils.shouldUpRecreateTask(activity, upIntent);
        Intent intent = activity.getIntent();
        boolean comesFromRouteMatcher = intent.getBooleanExtra("is this action a deeplink", false);

        // a deeplinked activity has no back stack, so it is rebuilt from the parent chain
        if (shouldRecreateTask || comesFromRouteMatcher) {
            TaskStackBuilder.create(activity)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            // Otherwise the screen returns to the parent already in the task instead of starting a
            // new one.
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }


    /*
    * METHOD used to create a generic share-app feature for global use
    */
    public static Intent makeGenericShareIntent(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Free android app for " + context.getResources().getString(R.string.settings_default_agency_value_readable) + ".";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // This is null for a sideloaded app. Only an installer name that contains "samsung" picks
        // the Samsung store link; null or any other installer gets the Play store web link.
        String storeInstaller = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        String body = subject;
        if (storeInstaller != null && storeInstaller.contains("samsung")) {
            // The text follows the subject with no space between them, so for an agency named X
            // the body reads "Free android app for X.Get real-time arrival times.  " and then the
            // link.
            body += "Get real-time arrival times.  " +
                    "samsungapps://ProductDetail/"
                    + context.getPackageName();
        } else {
            body += "Get real-time arrival times.  " +
                    "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body); // body of the shared message

        // Returned without being started, so the caller picks how to show it, for example in a
        // chooser.
        return sharingIntent;
    }

    public static void startPrivacyPolicyActivity(Context context) {
        // The app name comes from the string resources and travels to the policy screen as the
        // "appName" extra.
        String appName = context.getString(R.string.app_name);
        Intent viewPrivacyPolicyIntent = new Intent(context, PrivacyPolicyActivity.class);
        viewPrivacyPolicyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewPrivacyPolicyIntent.putExtra("appName", appName);
        context.startActivity(viewPrivacyPolicyIntent);
    }
}
