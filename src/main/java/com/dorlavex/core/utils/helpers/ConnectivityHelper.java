/*
 * Reads device state for location, wifi and network connectivity, opens the matching system
 * settings screens, and shows a dialog that offers the location settings. isLocationOn is the main
 * check. It tries the LOCATION_MODE setting on KitKat and later, then the older allowed-providers
 * string, and finally the GPS provider or the wifi radio state, moving on only when a step throws.
 * Every method needs a Context; the dialog needs an Activity.
 */
package com.dorlavex.core.utils.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorlavex.core.R;

public class ConnectivityHelper {
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWifiEnabled(Context context) {
        // The wifi service is taken from the application context, not from the caller's context.
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int wifi_state = wifiManager.getWifiState();

        // A radio that is still turning on already counts as enabled.
        return (wifi_state == WifiManager.WIFI_STATE_ENABLING ||
                wifi_state == WifiManager.WIFI_STATE_ENABLED);
    }

    public static void openWifiSetting(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a non-Activity context may need FLAG_ACTIVITY_NEW_TASK, which
        // is not set here.
        context.startActivity(intent);
    }

    public static void openLocationSourceSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static int getLocationSetting(Context context) throws Exception {
        // Throws SettingNotFoundException when the setting is absent, which makes isLocationOn
        // fall back.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
    }

    public static String getLocationSettingOlderMethod(Context context) throws Settings.SettingNotFoundException {
        // getString returns null when the value is absent rather than throwing, so the older check
        // usually decides the result.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    }

    public static boolean isLocationOn(Context context) {
        // LOCATION_MODE exists only from API 19, so older devices go straight to the providers
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return getLocationSetting(context) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            String allowedProviders = getLocationSettingOlderMethod(context);

            // Any non-empty provider list, such as a single network provider, counts as location
            // being on.
            return !TextUtils.isEmpty(allowedProviders);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when both settings reads have thrown.
        return isGpsEnabled(context) || isWifiEnabled(context);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network at all; a network that is still connecting counts
        // as a connection.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    public static void showGpsWifiDialog(final Activity activity) {
        // The title, message and positive button come from resources, but the negative label is a
        // literal.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.location_service_disabled)
                .setMessage(R.string.turn_on_location_access_msg)
                .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The positive button only opens the settings screen; it cannot tell
                        // whether the user turned location on.
                        ConnectivityHelper.openLocationSourceSetting(activity);
                    }
                })
                .create();

        dialog.show();
    }
}
