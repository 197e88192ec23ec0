/*
 * Persists app state in the default SharedPreferences: boolean flags, version numbers,
 * JSON-encoded lists of saved items, recent items, hotstops and reminders, a widget-to-stop map, a
 * colon-separated count list and cached prediction results. Every list mutator follows the same
 * cycle: it reads the whole stored list, edits it in memory, then rewrites it under the same key.
 * All writes use apply(), so a later read in the same process already sees the new value while the
 * disk write completes in the background. Prediction cache keys are built at call time from route
 * and stop tags, so the save and load methods must build identical keys.
 */
package com.dorlavex.core.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorlavex.core.f.reminder.Reminder;
import com.dorlavex.core.f.shared.KeyboardStyleAlertDialog;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Hotstop;
import com.dorlavex.core.models.RecentItem;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class SharedPreferenceHelper {
  private static final String IS_APP_RUN_FIRST_TIME_AFTER_INSTALL = "is_app_run_first_time_after_install";
  private static final String APP_VERSION_COMPARE_THIS_TO_KNOW_IF_FIRST_TIME_LAUNCH = "app_version_compare_this_to_know_if_first_time_launch";
  private static final String HAS_EVER_RATED_THE_APP = "has ever rated the app";
  private static final String DB_TOUCHED = "DB TOUCHED";
  private static final String FIXED_ARRAYLIST_OF_RECENT_ITEMS = "recent_items_pref";
  private static final String FIXED_ARRAYLIST_OF_SAVED_ITEMS = "saved_items_pref";
  private static final String DB_VIRTUAL_SUGGESTION_COUNT_INFO_COLONSV = "db_virtual_suggestion_count_info_colonsv";
  private static final String HOTSTOP_ITEMS_PREF = "hotstop_items_pref";
  private static final String REMINDERS_PREFERENCE = "reminders preference";
  private static final String KEYBOARD_STYLE_FOR_ROUTES_FILTER = "keyboard_style_for_routes_filter";
  private static final String DEFAULT_FEATURE = "default_feature";
  private static final String SELECTED_STOP_FOR_WIDGET_ID = "selected stop for widget id";
  private static final String LAST_KNOWN_DB_VERSION = "LAST KNOWN DB VERSION";
  private static final String PRIVACY_POLICY_SEEN = "privacy_policy_seen";

  public static boolean isAppRunFirstTimeAfterInstall(Context context) {
    // Defaults to true, so this reports a first run until setAppRunFirstTime stores false.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_APP_RUN_FIRST_TIME_AFTER_INSTALL, true);
  }

  public static void setAppRunFirstTime(Context context, boolean isFirstTime) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean(IS_APP_RUN_FIRST_TIME_AFTER_INSTALL, isFirstTime);
    editor.apply();
  }

  public static boolean isNewlyInstalledVersion(Context context) throws PackageManager.NameNotFoundException {
    // This allows you to check if a new update has been installed.
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A default of -1 makes any installed versionCode count as new on the first check ever made.
    int valueOfThatCompareInteger = preferences.getInt(APP_VERSION_COMPARE_THIS_TO_KNOW_IF_FIRST_TIME_LAUNCH, -1);
    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    // The current versionCode is stored on every call, so only the first call after an update
    // returns true. For example, with 41 stored and 42 installed it returns true and stores 42,
    // and the next call returns false. A downgrade returns false.
    boolean returnValue = pInfo.versionCode > valueOfThatCompareInteger;
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(APP_VERSION_COMPARE_THIS_TO_KNOW_IF_FIRST_TIME_LAUNCH, pInfo.versionCode);
    editor.apply();
    return returnValue;
  }

  public static boolean hasRatedApp(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_EVER_RATED_THE_APP, false);
  }

  public static void setHasRatedApp(Context context, boolean hasRated) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean(HAS_EVER_RATED_THE_APP, hasRated);
    editor.apply();
  }

  public static int getLastKnownDbVersion(Context context) {
    // Returns 0 when no version has been recorded yet.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_KNOWN_DB_VERSION, 0);
  }

  public static void setLastKnownDbVersion(Context context, int value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putInt(LAST_KNOWN_DB_VERSION, value);
    editor.apply();
  }

  /**
   * For deleting regular faves
   */
  public static void deleteFavorites(Context context, SavedItem item) {
    // Removal depends on SavedItem.equals and drops only the first equal entry. If nothing
    // matches, the unchanged list is written back.
    List<SavedItem> items = SharedPreferenceHelper.getSavedItems(context);
    items.remove(item);
    SharedPreferenceHelper.setSavedItems(context, items);
  }

  /**
   * For saving regular faves
   */
  public static void putFavorites(Context context, SavedItem item) {
    List<SavedItem> items = SharedPreferenceHelper.getSavedItems(context);
    Iterator<SavedItem> iterator = items.iterator();

    // Drops every entry equal to the new item before appending it, so the item ends up once, at
    // the end of the list.
    while (iterator.hasNext()) {
      SavedItem s = iterator.next();
      if (s.equals(item)) {
        iterator.remove();
      }
    }

    items.add(item);
    SharedPreferenceHelper.setSavedItems(context, items);
  }

  public static void setSavedItems(Context context, List<SavedItem> items) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString(FIXED_ARRAYLIST_OF_SAVED_ITEMS, SavedItem.toJsonStringFromList(items));
    editor.apply();
  }

  public static List<SavedItem> getSavedItems(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The empty list is returned when the key is absent, and it is kept when the stored JSON fails
    // to parse.
    List<SavedItem> returnItems = new CopyOnWriteArrayList<>();
    if (prefs.contains(FIXED_ARRAYLIST_OF_SAVED_ITEMS)) {
      String jsonString = prefs.getString(FIXED_ARRAYLIST_OF_SAVED_ITEMS, "");
      try {
        returnItems = SavedItem.buildListFromJson(jsonString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return returnItems;
  }

  /**
   * Same dedupe-then-append cycle as putFavorites. The final order is decided by the timestamp
   * sort in setRecentItems, not by insertion.
   */
  public static void putRecentItem(Context context, RecentItem item) {
    List<RecentItem> items = getRecentItems(context);
    Iterator<RecentItem> iterator = items.iterator();

    while (iterator.hasNext()) {
      RecentItem r = iterator.next();
      if (r.equals(item)) {
        iterator.remove();
      }
    }

    items.add(item);
    setRecentItems(context, items);
  }

  private static void setRecentItems(Context context, List<RecentItem> items) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    if (items.size() > 1) {
      // Sorts newest first by mTimestampInMilli. An lhs with the smaller timestamp returns 1 and
      // moves after rhs, so timestamps 100, 300 and 200 become 300, 200 and 100.
      Collections.sort(items, new Comparator<RecentItem>() {
        @Override
        public int compare(RecentItem lhs, RecentItem rhs) {
          if (lhs == rhs || lhs.mTimestampInMilli == rhs.mTimestampInMilli) {
            return 0;
          } else {
            return lhs.mTimestampInMilli < rhs.mTimestampInMilli ? 1 : -1;
          }
        }
      });
    }

    // Only the five newest entries are persisted. With seven items, indexes 0 to 4 are stored and
    // the two oldest are lost.
    if (items.size() > 5) {
      editor.putString(FIXED_ARRAYLIST_OF_RECENT_ITEMS, RecentItem.toJsonStringFromList(items.subList(0, 5)));
    } else {
      editor.putString(FIXED_ARRAYLIST_OF_RECENT_ITEMS, RecentItem.toJsonStringFromList(items));
    }
    editor.apply();
  }

  public static List<RecentItem> getRecentItems(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    List<RecentItem> returnItems = new CopyOnWriteArrayList<>();
    if (prefs.contains(FIXED_ARRAYLIST_OF_RECENT_ITEMS)) {
      String jsonString = prefs.getString(FIXED_ARRAYLIST_OF_RECENT_ITEMS, "");
      try {
        returnItems = RecentItem.buildListFromJson(jsonString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return returnItems;
  }

  public static List<Hotstop> getHotstops(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns an empty list when nothing has been stored under this key yet.
    List<Hotstop> returnItems = new CopyOnWriteArrayList<>();
    if (prefs.contains(HOTSTOP_ITEMS_PREF)) {
      String hotstopPref = prefs.getString(HOTSTOP_ITEMS_PREF, "");
      returnItems = Hotstop.buildListFromJson(hotstopPref);
    }
    return returnItems;
  }

  public static void setHotstops(Context context, List<Hotstop> hotstops) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString(HOTSTOP_ITEMS_PREF, Hotstop.toJson(hotstops));
    editor.apply();
  }

  public static void deleteHotstops(Context context, List<Hotstop> items) {
    List<Hotstop> storedItems = getHotstops(context);
    Iterator<Hotstop> iterator = storedItems.iterator();

    // Drops every stored hotstop that is equal, by contains, to any entry of items, then rewrites
    // the remainder.
    while (iterator.hasNext()) {
      Hotstop s = iterator.next();
      if (items.contains(s)) {
        iterator.remove();
      }
    }
    setHotstops(context, storedItems);
  }

  public static List<Reminder> getReminders(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String json = prefs.getString(REMINDERS_PREFERENCE, "");
    List<Reminder> reminders;
    // An empty string means nothing is stored, and the result is then a fresh empty list.
    if (json.length() > 0) {
      reminders = Reminder.buildListFromJson(json);
      Collections.sort(reminders, new Comparator<Reminder>() {
        @Override
        public int compare(Reminder lhs, Reminder rhs) {
          // Sorts ascending by triggerBeforeInMin, so values 15, 5 and 10 come back as 5, 10 and
          // 15.
          return lhs.triggerBeforeInMin - rhs.triggerBeforeInMin;
        }
      });
    } else {
      reminders = new ArrayList<>();
    }

    return reminders;
  }

  /**
   * stopTag and routeTag must be non-null because equals is called on them. The first match in
   * sorted order wins, which is the one with the smallest triggerBeforeInMin. Returns null when
   * none matches.
   */
  public static Reminder findReminderForRouteAndStop(Context context, String routeTag, String stopTag) {
    List<Reminder> reminders = getReminders(context);
    for (Reminder r : reminders) {
      if (stopTag.equals(r.stopTag) && routeTag.equals(r.routeTag)) {
        return r;
      }
    }
    return null;
  }

  public static Reminder findReminderForStop(Context context, String stopTag) {
    List<Reminder> reminders = getReminders(context);
    for (Reminder r : reminders) {
      // Only stop-level reminders match, meaning those whose routeTag is null.
      if (stopTag.equals(r.stopTag) && r.routeTag == null) {
        return r;
      }
    }
    return null;
  }

  public static boolean removeReminder(Context context, Reminder reminder) {
    List<Reminder> reminders = getReminders(context);

    // Nothing is written when the reminder is not in the stored list, and the method then returns
    // false.
    if (reminders.remove(reminder)) {
      setReminders(context, reminders);
      return true;
    }

    return false;
  }

  public static void addReminder(Context context, Reminder reminder) {
    List<Reminder> reminders = getReminders(context);
    // Removing before adding replaces an equal reminder instead of duplicating it. The position
    // doesn't matter, since getReminders re-sorts on every read.
    reminders.remove(reminder);
    reminders.add(reminder);
    setReminders(context, reminders);
  }

  public static void setReminders(Context context, List<Reminder> reminders) {
    String remindersPref = Reminder.toJson(reminders);
    PreferenceManager.getDefaultSharedPreferences(context).edit().
        putString(REMINDERS_PREFERENCE, remindersPref).apply();
  }

  public static KeyboardStyleAlertDialog.KeyboardStyle getRouteFilterKeyboardType(Context context) {
    // When nothing is stored, -1 is passed to getFromId.
    int keyboardType = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEYBOARD_STYLE_FOR_ROUTES_FILTER, -1);
    return KeyboardStyleAlertDialog.KeyboardStyle.getFromId(keyboardType);
  }

  public static void saveRouteFilterKeyboardType(Context context, KeyboardStyleAlertDialog.KeyboardStyle keyboardType) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putInt(KEYBOARD_STYLE_FOR_ROUTES_FILTER, keyboardType.getId());
    editor.apply();
  }

  public static int getDefaultFeature(Context context) {
    // Combined feature flags used when nothing has been stored yet
    final int DEFAULT_FEATURE_TYPE = 2532;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getInt(DEFAULT_FEATURE, DEFAULT_FEATURE_TYPE);
  }

  public static Map<Integer, Stop> getWidgetMap(Context context) throws IOException {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Gson returns null for an empty string, so an unset key falls through to a new empty HashMap.
    String jsonMap = prefs.getString(SELECTED_STOP_FOR_WIDGET_ID, "");
    Gson gson = new Gson();
    Type typeOfMap = new TypeToken<Map<Integer, Stop>>() {
    }.getType();
    Map map = gson.fromJson(jsonMap, typeOfMap);
    if (map == null) {
      map = new HashMap<>();
    }
    return map;
  }

  public static void putWidgetMap(Context context, Map<Integer, Stop> map) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    Gson gson = new Gson();
    // Gson writes the Integer keys as JSON object names. The TypeToken in getWidgetMap turns them
    // back into Integer keys.
    String jsonMap = gson.toJson(map);
    editor.putString(SELECTED_STOP_FOR_WIDGET_ID, jsonMap);
    editor.apply();
  }

  public static void setDbTouched(Context context) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    // Only ever set to true. No method here resets it.
    editor.putBoolean(DB_TOUCHED, true);
    editor.apply();
  }

  public static boolean isDbAlreadyTouched(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DB_TOUCHED, false);
  }

  public static int[] getVirtualSuggestionTableCountInfo(Context context) {
    // The default "0" makes an unset value read as [0]. A stored "0:120:45" splits into [0, 120,
    // 45]. A part that is not numeric makes Integer.valueOf throw NumberFormatException.
    String stringOfSuggestionsCount = PreferenceManager.getDefaultSharedPreferences(context).getString(DB_VIRTUAL_SUGGESTION_COUNT_INFO_COLONSV, "0");
    int[] counts;
    if (stringOfSuggestionsCount.isEmpty()) {
      counts = new int[0];
    } else {
      String[] stringCounts = stringOfSuggestionsCount.split(":");
      counts = new int[stringCounts.length];
      for (int i = 0; i < stringCounts.length; i++) {
        counts[i] = Integer.valueOf(stringCounts[i]);
      }
    }
    return counts;
  }

  public static void appendToVirtualSuggestionTableCountInfo(Context context, int count) {
    String stringOfSuggestionsCount = PreferenceManager.getDefaultSharedPreferences(context).getString(DB_VIRTUAL_SUGGESTION_COUNT_INFO_COLONSV, "0");
    if (stringOfSuggestionsCount.isEmpty()) {
      stringOfSuggestionsCount = String.valueOf(count);
    } else {
      // Counts are appended after a colon. Starting from the default or after a clear, appending
      // 120 gives "0:120", so the list keeps a leading 0.
      stringOfSuggestionsCount = stringOfSuggestionsCount + ":" + String.valueOf(count);
    }
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString(DB_VIRTUAL_SUGGESTION_COUNT_INFO_COLONSV, stringOfSuggestionsCount);
    editor.apply();
  }

  public static void clearVirtualSuggestionTableCountInfo(Context context) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    // Resets to "0" rather than removing the key, so the state matches a never-written value.
    editor.putString(DB_VIRTUAL_SUGGESTION_COUNT_INFO_COLONSV, "0");
    editor.apply();
  }

  public static void savePredictionResult(Context context, PredictionsResult predictionsResult) {
    Route route = predictionsResult.getRoute();
    Stop stop = predictionsResult.getStop();

    String routeTag = "";
    String stopTag = "";

    if (route != null) {
      routeTag = route.tag;
    }

    if (stop != null) {
      stopTag = stop.tag;
    }

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

    // The key gets "__routeTag" and "__stopTag" appended only for non-empty tags. Route R1 with
    // stop S5 gives prediction_cache__R1__S5. With no route it gives prediction_cache__S5, which
    // is the key the one-stop getPredictionResult reads.
    StringBuilder keyBuilder = new StringBuilder("prediction_cache");
    if (routeTag != null && routeTag.length() > 0) {
      keyBuilder.append("__");
      keyBuilder.append(routeTag);
    }

    if (stopTag != null && stopTag.length() > 0) {
      keyBuilder.append("__");
      keyBuilder.append(stopTag);
    }

    Gson gson = new Gson();
    String jsonData = gson.toJson(predictionsResult);

    editor.putString(keyBuilder.toString(), jsonData);
    L.log(keyBuilder.toString());
    editor.apply();
  }

  /**
   * stop must be non-null. Returns null when the key is absent or empty, or when its JSON fails to
   * parse.
   */
  public static PredictionsResult getPredictionResult(Context context, Stop stop) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    StringBuilder keyBuilder = new StringBuilder("prediction_cache");

    keyBuilder.append("__");
    keyBuilder.append(stop.tag);

    String jsonData = prefs.getString(keyBuilder.toString(), null);
    PredictionsResult predictionsResult = null;
    if (jsonData != null && jsonData.length() > 0) {
      try {
        Gson gson = new Gson();
        predictionsResult = gson.fromJson(jsonData, PredictionsResult.class);
      } catch (JsonParseException e) {
        L.printStackTrace(e);
      }
    }
    L.log();
    return predictionsResult;
  }

  /**
   * route and stop must be non-null. The key matches the one savePredictionResult writes when both
   * tags are non-empty.
   */
  public static PredictionsResult getPredictionResult(Context context, Route route, Stop stop) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    StringBuilder keyBuilder = new StringBuilder("prediction_cache");

    keyBuilder.append("__");
    keyBuilder.append(route.tag);

    keyBuilder.append("__");
    keyBuilder.append(stop.tag);

    String jsonData = prefs.getString(keyBuilder.toString(), null);
    PredictionsResult predictionsResult = null;
    if (jsonData != null && jsonData.length() > 0) {
      try {
        Gson gson = new Gson();
        predictionsResult = gson.fromJson(jsonData, PredictionsResult.class);
      } catch (JsonParseException e) {
        L.printStackTrace(e);
      }
    }
    return predictionsResult;
  }

  public static boolean hasSeenPrivacyPolicy(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRIVACY_POLICY_SEEN, false);
  }

  public static void setSeenPrivacyPolicy(Context context, boolean seen) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean(PRIVACY_POLICY_SEEN, seen);
    editor.apply();
  }
}
