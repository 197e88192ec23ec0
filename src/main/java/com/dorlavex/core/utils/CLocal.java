/*
 * Groups four settings key strings in a nested Settings class; callers get the value string, not
 * the field name.
 */
package com.dorlavex.core.utils;

public class CLocal {
    public static final class Settings {
        public static final String NOTIFY_REMINDER = "notify_reminder";
        public static final String DEFAULT_AGENCY = "default_agency";
        public static final String DEFAULT_MAP_TYPE = "default_map_type";
        public static final String DEFAULT_RINGTONE = "default_ring_tone";
    }
}
