/*
 * Small stateless helpers for formatting minute strings, blank checks, trimming arrays and
 * splitting comma lists.
 */
package com.dorlavex.core.utils.helpers;

public class StringHelper {

  public static String createFormattedMinuteString(String minutes) {
    // Maps "" to "n/a" and "0" to "due", and appends " min" otherwise, so "7" becomes "7 min".
    switch (minutes) {
      case "":
        return "n/a";
      case "0":
        return "due";
      default:
        return minutes + " min";
    }
  }

  public static boolean isNullOrEmptyTrimmed(String value) {
    return value == null || value.trim().equals("");
  }

  public static String[] createTrimmedStringArray(String[] strings) {
    int length = strings.length;
    String[] newStrings = new String[length];
    for (int i = 0; i < length; i++) {
      String str = strings[i];
      if (str != null) {
        str = str.trim();
      } else  {
        str = "";
      }
      newStrings[i] = str;
    }
    return newStrings;
  }

  public static String[] createStringArrayFromCsvString(String csvInput) {
    // The separator needs at least one whitespace after the comma, so "a, b,c" splits into "a" and
    // "b,c".
    return csvInput.split(",\\s+");
  }
}
