/*
 * Holds the app-wide constants: remote-config parameter names, preference and broadcast keys,
 * intent extra keys, fragment tags, database table names and map settings. Only the string values
 * matter to the code that reads and writes them. Two sides that must match, such as the sender and
 * receiver of an extra, have to use the same constant, and a value changed here no longer matches
 * anything already stored or sent under the old value.
 */
package com.dorlavex.core.utils;

public class C {

    /**
     * A compile-time constant, so code guarded by it is decided at build time; with false such
     * branches are dead.
     */
    public static final boolean DEV_MODE = false;

    /**
     * These two fields are neither final nor constant, so any code can reassign them at run time,
     * unlike the other strings here.
     */
    public static class RemoteConfig {
        public static String SHOW_NATIVE_AD = "should_show_native_ad";
        public static String STOP_ID_FOR_PREDICTION_ENABLED_BOOLEAN = "stop_id_for_prediction_enabled";
    }

    /**
     * The body is empty, so calling this changes nothing.
     */
    public static void activateStrictDebug() {
    }

    public static final String HOTSTOP_PREF = "hotstop_items_pref";

    public static final String SAVED_ITEMS_PREF = "saved_items_pref";
    public static final String SAVED_ITEM_TYPE_STOP = "stop";
    public static final String SAVED_ITEM_TYPE_ROUTE = "route";

    /**
     * Each value is only a key inside an Intent's extras, so it may be any string as long as it is
     * unique among the extras put on the same Intent.
     */
    public static final class IntentExtrasKeys {
        public static final String ROUTES = "routes";
        public static final String ROUTE_TAG = "routeTag";
        public static final String DIRECTION_TAG = "directionTag";
        public static final String STOP_TAG = "stop tag";
        public static final String IS_DEEPLINK = "is this action a deeplink";
        public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
        public static final String STOP_ROW_ID = "stopRowId";

        public static final String URI = "uri";
        public static final String TASK = "task";
        public static final String PATH_ID = "path_id";
        public static final String DIRECTION_ID = "directionId";
        public static final String SELECTED_DRAWERITEM = "from_class";
        public static final String IS_WIDGETLINK = "when the intent is from a widget";
        public static final String FULL_UPDATE_STATUS = "full_update_status";
        public static final String DOWNLOAD_STARTED_ACTION = "adfaslfjdfl dfldl fdf ";
        public static final String DOWNLOAD_ID = "sql_download_id";
        public static final String HOTSTOP_ID = "hotstop id sdfsdfxxc";
        public static final String SAVED_ITEM = "saved item object";
        public static final String HELP_FEATURE = "help feature based on the side menu";
        public static final String STOP_OBJ_GSON = "stop object in json format";
        public static final String ROUTE_TAGS = "routes tag string array for vehicle map activity";
        public static final String DIRECTION_TAGS_ARR = "directions sdlks flk sjfsj flsk";
        public static final String DIRECTION_IDS = "direction_ids an array of directions";
        public static final String SAVED_ITEM_TITLE = "custom saved item title";
        public static final String SAVED_ITEM_TYPE = "saved_item_type";
        public static final String URI_STRING = "uri_string";
    }

    //  ************* fragments tags ************
    public static final class Fragment {
        /**
         * Tags only need to differ from each other among fragments added to the same
         * FragmentManager, since a lookup by tag returns the first match.
         */
        public static final class Tags {
            public static final String ROUTES_LIST_FRAGMENT = "com.dfjkldf.dfkldjflkdjf.dsflksdfoier";
            public static final String ROUTE_DETAIL_FRAGMENT = "kasdfljkasdf.zxvlkasdfljksd.sdfkljsdf";
        }
    }

    public static final String SHARE_HISTORY_FILE_NAME = "custom_share_history.xml";

    public static final String SENT_TOKEN_TO_SERVER = "gcm registration sent to server";
    public static final String REGISTRATION_COMPLETE = "gcm registration complete";
    public static final String IS_APP_RUN_FIRST_TIME_AFTER_INSTALL = "is_app_run_first_time_after_install";
    public static final String ROUTE_FILTER_KEYBOARD_STYLE = "keyboard_style_for_routes_filter";
    public static final String LAST_KNOWN_DB_VERSION = "LAST KNOWN DB VERSION";


    public static final int DEFAULT_INVALID_ID = 0;
    public static final String REMINDERS_PREF = "reminders preference";
    public static final String RECENT_ITEMS_PREF = "recent_items_pref";
    public static final String DEFAULT_FEATURE = "default_feature";
    public static final String APP_VERSION = "app_version_compare_this_to_know_if_first_time_launch";
    public static final String HAS_RATED_THE_APP = "has ever rated the app";
    public static final String BROADCAST_DRAWER_STATUS_CHANGED = "broadcast_for_drawer_status_changed";
    public static final String BROADCAST_GEOFENCE_UPDATED = "ASZXVL GEOFENCE ADDED";
    public static final float DEFAULT_HOTSTOP_RADIUS = 315;
    /**
     * The product is computed in int arithmetic: 3 * 60 * 60 * 1000 = 10,800,000, well under
     * Integer.MAX_VALUE (2,147,483,647), then widened to long; a span of 597 hours or more would
     * overflow before widening.
     */
    public static final long DEFAULT_HOTSTOP_EXPIRATION_DURATION_IN_MILLISECONDS = 3 * 60 * 60 * 1000; // 3 hours
    public static final String TRIGGERED_HOTSTOP_IDS = "triggered_hotstop_ids";
    public static final String DB_VIRTUAL_SUGGESTION_COUNT_INFO = "db_virtual_suggestion_count_info_colonsv";
    public static final String STOP_FOR_WIDGETS = "selected stop for widget id";
    public static final String DB_TOUCHED = "DB TOUCHED";


    public static final class Db {
        public static final String TABLE_ROUTES = "routes";
        public static final String TABLE_STOPS = "stops";
        public static final String TABLE_PATHS = "paths";
        public static final String TABLE_DIRECTIONS = "directions";
        public static final String TABLE_DIRECTIONS_STOPS = "directions_stops";
        public static final String TABLE_ROUTES_STOPS = "routes_stops";
        public static final String VIRTUAL_TABLE_SUGGESTIONS = "Suggestions";
        public static final String TABLE_POINTS = "points";
        public static final String TABLE_SCHEDULES = "schedules";
        public static final String TABLE_LAST_EMPTY_TABLE = "LastEmptyTable";
    }

    public static final class Map {
        public static final float DEFAULT_ZOOM = 15f;
        /**
         * Equal to DEFAULT_ZOOM, both 15, so a camera at the default zoom sits exactly on this
         * threshold.
         */
        public static final float MINIMUM_ZOOM_FOR_SHOWING_STOPS = 15f;
        public static final String LAST_CAMERA_LAT = "last_camera_pos_latitude";
        public static final String LAST_CAMERA_LON = "last_camera_pos_longitude";
        public static final String LAST_CAMERA_ZOOM = "last_camera_pos_zoom";
        /**
         * 15000 ms is one poll every 15 seconds.
         */
        public static final long VEHICLE_LOCATION_POLLING_INTERVAL = 15000;// in milliseconds

        public static final int LOCATION_INTERVAL = 7000;
        /**
         * Lower than LOCATION_INTERVAL (3000 against 7000), keeping the fastest interval the
         * shorter of the pair.
         */
        public static final int LOCATION_FASTEST_INTERVAL = 3000;
        public static final float SMALLEST_DISPLACEMENT_IN_METERS = 10;

    }

}
