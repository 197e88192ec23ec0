/*
 * Serves transit data (routes, directions, stops, paths, points) and search suggestions from a
 * SQLite database obtained through DbAssetHelper. onCreate builds a static UriMatcher that maps
 * each content path to an integer code. getType and query both switch on that code, so a path must
 * be registered there before either can serve it. query sends each path shape to a helper that
 * takes an id or tag from a fixed path-segment position and either adds it to a table query's
 * selection or builds raw SQL joining the link tables routes_stops and directions_stops. insert
 * only prepares the suggestion tables, and delete and update change nothing.
 */
package com.dorlavex.core.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlavex.core.R;
import com.dorlavex.core.utils.helpers.DbAssetHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Locale;

public class TheBaseContentProvider extends ContentProvider {

  /**
   * Set in onCreate; query and insert reach the database only through this helper.
   */
  private DbAssetHelper dbAssetHelper;

  /**
   * Static, so it is shared by every instance and rebuilt each time onCreate runs; getType and
   * query rely on it being set first.
   */
  private static UriMatcher uriMatcher;
  /**
   * Codes are derived from a base value per group, e.g. ROUTES 10, ROUTES_SINGLE 11,
   * ROUTES_AT_STOP 12. Both switches key on these values, so a new code must not reuse any value
   * here.
   */
  private static final int ROUTES = 10;
  private static final int ROUTES_SINGLE = ROUTES + 1;
  private static final int ROUTES_AT_STOP = ROUTES + 2;

  /**
   * DIRECTIONS is 22, so the derived codes are 20 (at route), 21 (single) and 23 (at stop).
   */
  private static final int DIRECTIONS = 22;
  private static final int DIRECTIONS_AT_ROUTE = DIRECTIONS - 2;
  private static final int DIRECTIONS_SINGLE = DIRECTIONS - 1;
  private static final int DIRECTIONS_AT_STOP = DIRECTIONS + 1;


  private static final int STOPS_AT_ROUTE = 33;
  private static final int STOPS_AT_DIRECTION = 30;
  private static final int STOPS = 31;
  private static final int STOPS_SINGLE = 32;
  /**
   * 34, one past STOPS_AT_ROUTE's 33.
   */
  private static final int STOPS_AT_DIRECTION_AT_ROUTE = STOPS_AT_ROUTE + 1;

  private static final int PATHS = 40;
  private static final int PATHS_SINGLE = PATHS + 1;
  private static final int POINTS_SINGLE = 51;
  private static final int SAVED_ITEMS = 61;
  private static final int POINTS = 50;
  private static final int SEARCH_SUGGEST_QUERY = 80;


  @Override
  public boolean onCreate() {
    String authority = getContext().getString(R.string.authority);
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "routes/*/directions/*/stops", STOPS_AT_DIRECTION_AT_ROUTE);
    uriMatcher.addURI(authority, "routes/*/directions", DIRECTIONS_AT_ROUTE);
    uriMatcher.addURI(authority, "routes/*/stops", STOPS_AT_ROUTE);
    uriMatcher.addURI(authority, "stops/*/routes", ROUTES_AT_STOP);
    // the literal "stops" segment goes before the wildcard, as the matcher takes the first child
    // that fits a segment
    uriMatcher.addURI(authority, "directions/stops/*", DIRECTIONS_AT_STOP);
    uriMatcher.addURI(authority, "directions/*/stops", STOPS_AT_DIRECTION); //use raw query


    uriMatcher.addURI(authority, "directions/*", DIRECTIONS_SINGLE); //use query


    uriMatcher.addURI(authority, "routes/*", ROUTES_SINGLE);
    // '#' accepts only digits, so paths/abc gives NO_MATCH.
    uriMatcher.addURI(authority, "paths/#", PATHS_SINGLE);
    uriMatcher.addURI(authority, "points/#", POINTS_SINGLE);
    uriMatcher.addURI(authority, "stops/*", STOPS_SINGLE);

    uriMatcher.addURI(authority, "routes", ROUTES);
    uriMatcher.addURI(authority, "directions", DIRECTIONS);
    uriMatcher.addURI(authority, "stops", STOPS);
    uriMatcher.addURI(authority, "paths", PATHS);
    uriMatcher.addURI(authority, "points", POINTS);
    // SearchManager's query path segment, which the search framework uses when it asks this
    // provider for suggestions.
    uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST_QUERY);

    // The helper is fetched once here and reused by each later query and insert.
    dbAssetHelper = DbAssetHelper.getInstance(getContext()
          .getApplicationContext());
    return true;
  }

  @Override
  public String getType(Uri uri) {
    // Single-row codes map to cursor.item types and list codes to cursor.dir types. Any path not
    // in the matcher gives NO_MATCH (-1) and falls through to the default throw.
    switch (uriMatcher.match(uri)) {
      case ROUTES_SINGLE:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.routes";
      case STOPS_SINGLE:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.stops";
      case DIRECTIONS_SINGLE:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.directions";
      case ROUTES_AT_STOP:
      case ROUTES:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.routes";
      case STOPS_AT_DIRECTION:
      case STOPS_AT_ROUTE:
      case STOPS_AT_DIRECTION_AT_ROUTE:
      case STOPS:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.stops";
      case DIRECTIONS_AT_ROUTE:
      case DIRECTIONS_AT_STOP:
      case DIRECTIONS:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.directions";
      case PATHS:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.paths";
      case PATHS_SINGLE:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.paths";
      case POINTS:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.points";
      case POINTS_SINGLE:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.points";
      case SEARCH_SUGGEST_QUERY:
        return "vnd.android.cursor.item/vnd.thuptencho.transitbus.search";
      case SAVED_ITEMS:
        return "vnd.android.cursor.dir/vnd.thuptencho.transitbus.saved_items";
      default:
        throw new IllegalArgumentException("invalid uri %@#blah-blah-tc$");
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
    // The database is fetched on every call through the same helper that insert uses.
    SQLiteDatabase db = dbAssetHelper.getWritableDatabase(getContext());
    Cursor result = null;
    String table = "";
    // Plain list codes query their table directly with the caller's arguments; the other codes go
    // to helpers that read ids or tags from the path.
    switch (uriMatcher.match(uri)) {
      case ROUTES:
        table = "routes";


        result = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case ROUTES_SINGLE:
        result = getCursorForRoutes_Single(db, uri, projection, selection, selectionArgs, sortOrder);
        break;
      case ROUTES_AT_STOP:
        // ROUTES_AT_STOP, DIRECTIONS_AT_STOP and STOPS_AT_ROUTE pass only the projection, so the
        // caller's selection, arguments and sort order are dropped.
        result = getCursorForRoutes_At_Stop(db, uri, projection);
        break;
      case DIRECTIONS:
        table = "directions";

        result = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case DIRECTIONS_AT_ROUTE:
        result = getCursorForDIRECTIONS_AT_ROUTE(db, uri, projection, selection, selectionArgs,
              sortOrder);
        break;
      case DIRECTIONS_AT_STOP:
        result = getCursorForDirections_AT_STOP(db, uri, projection);
        break;
      case STOPS:
        table = "stops";
        result = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case STOPS_SINGLE:
        result = getCursorForStops_single(db, uri, projection, selection, selectionArgs, sortOrder);
        break;
      case DIRECTIONS_SINGLE:
        result =
              getCursorForDIRECTIONS_SINGLE(db, uri, projection, selection, selectionArgs, sortOrder);
        break;
      case STOPS_AT_DIRECTION:
        result = getCursorForStops_AT_direction(db, uri, projection, selection, selectionArgs,
              sortOrder);
        break;
      case STOPS_AT_DIRECTION_AT_ROUTE:
        // Receives neither projection nor selection; the helper fixes the columns and the order.
        result = getCursorForStops_At_Direction_At_Route(db, uri);
        break;
      case STOPS_AT_ROUTE:
        result = getCursorForStops_at_route(db, uri, projection);
        break;
      case PATHS:
        result = db.query("paths", projection, selection, selectionArgs, null, null, sortOrder,
              null);
        break;
      case POINTS:
        result = db.query("points", projection, selection, selectionArgs, null, null, sortOrder,
              null);
        break;
      case SAVED_ITEMS:
        // no cursor is produced for saved items
        break;
      case SEARCH_SUGGEST_QUERY:
        // The aliases map stored columns to the names SearchManager reads for suggestion rows, and
        // rowid becomes _id, which CursorAdapter requires. Only selectionArgs[0] is used,
        // rewritten so that each word carries a trailing *.
        result = db.query("Suggestions", new String[] {
                    "rowid as _id",
                    "title as suggest_text_1",
                    "subTitle as suggest_text_2",
                    "idType as suggest_intent_data",
                    "idIcon as suggest_icon_1",
                    "directionIcon as suggest_icon_2",
                    "id as suggest_intent_data_id",
              },
              selection,
              new String[] {
                    getAppendedWildcardSelectionArgs(selectionArgs[0])
              },
              null,
              null,
              null);
        break;
      default:
        throw new IllegalArgumentException("invalid uri " + uri);
    }
    // Every case that reaches here, including saved items with its null cursor, notifies observers
    // of the queried uri.
    getContext().getContentResolver().notifyChange(uri, null);
    return result;
  }

  /**
   * Splits on single spaces and appends * to each token, e.g. "ferry bldg" becomes "ferry* bldg*";
   * trim drops the final space. Null or empty input is returned unchanged. A run of spaces yields
   * empty tokens, so "a  b" becomes "a* * b*".
   */
  private String getAppendedWildcardSelectionArgs(String selectionArg) {
    if (TextUtils.isEmpty(selectionArg)) {
      return selectionArg;
    }

    StringBuilder result = new StringBuilder();
    String[] selectionArgsTokens = TextUtils.split(selectionArg, " ");

    for (String selectionArgToken : selectionArgsTokens) {
      result.append(selectionArgToken).append("*").append(" ");
    }

    return result.toString().trim();
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // only the suggestions uri is supported; it creates the suggestion tables when needed
    switch (uriMatcher.match(uri)) {
      case SEARCH_SUGGEST_QUERY:
        int[] tableCountInfo =
              SharedPreferenceHelper.getVirtualSuggestionTableCountInfo(getContext());
        boolean createTable = true;
        // Creation is skipped only when the last two recorded counts are equal and non-zero. For
        // example, [0, 350, 350] skips, while [350] or [340, 350] creates. Each creation appends
        // its row count, so two runs in a row that return the same non-zero count stop further
        // rebuilds.
        if (tableCountInfo.length >= 2 && tableCountInfo[tableCountInfo.length - 1] != 0
              && tableCountInfo[tableCountInfo.length - 2] != 0 &&
              tableCountInfo[tableCountInfo.length - 1] == tableCountInfo[tableCountInfo.length - 2]) {
          createTable = false;
        }
        if (createTable) {
          DbHelper dbHelper =
                DbHelper.getInstance(getContext(), dbAssetHelper.getWritableDatabase(getContext()));
          int rowCount = dbHelper.createOtherTablesIfNecessary();
          SharedPreferenceHelper.appendToVirtualSuggestionTableCountInfo(getContext(), rowCount);
          // Observers of the suggestions uri are told only when the tables were built.
          getContext().getContentResolver().notifyChange(uri, null);
        }
        break;
      default:
        // Any other uri is ignored and returns null; the suggestions case returns the uri
        // unchanged.
        return null;
    }
    return uri;
  }


  /**
   * Path is routes/<id>, so segment 1 is the row _id, used without URL decoding. The id clause and
   * its argument go last so the caller's placeholders keep their positions: selection name=? with
   * [X] on routes/7 becomes name=? AND (_id=?) with [X, 7].
   */
  private Cursor getCursorForRoutes_Single(SQLiteDatabase db, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder) {
    String routePath = uri.getPathSegments().get(1);
    String table = "routes";
    if (selection == null) {
      selection = "_id=?";
    } else {
      selection += " AND (_id=?)";
    }
    String[] args;
    if (selectionArgs == null) {
      args = new String[] {
            routePath
      };
    } else {
      // copyOf builds a new array one slot longer, leaving the caller's array untouched, and the
      // id fills that last slot.
      args = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
      args[selectionArgs.length] = routePath;
    }
    return db.query(table, projection, selection, args, null, null, sortOrder);
  }

  /**
   * Path is stops/<id>/routes. Selects the routes whose tag is linked in routes_stops to the stop
   * with that _id, always ordered by routes._id.
   */
  private Cursor getCursorForRoutes_At_Stop(SQLiteDatabase db, Uri uri, String[] projection) {
    String stopPath = uri.getPathSegments().get(1);
    String query = "SELECT ";
    for (String projectionItem : projection == null ? new String[] {"*"} : projection) {
      query += projectionItem + ",";
    }
    // Drops the trailing comma left by the loop; a null projection gives SELECT *.
    query = query.substring(0, query.length() - 1);
    query +=
          " FROM routes " +
                "\tWHERE tag IN (SELECT route__tag FROM routes_stops " +
                "\t\t\t\t\t\tWHERE stop__tag IN (SELECT tag FROM stops WHERE _id = ?)) ORDER BY _id";
    return db.rawQuery(query, new String[] {
          stopPath
    });
  }


  /**
   * Decodes percent escapes and turns + into a space. UTF-8 support is required of every Java
   * platform, so the fallback that returns the raw string is not reached in practice. A malformed
   * escape such as %zz throws IllegalArgumentException instead.
   */
  private String urlDecode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return s;
  }

  /**
   * Path is routes/<tag>/directions. The tag is written into the SQL as a quoted literal with its
   * quotes doubled, so no extra argument is bound and the caller's selectionArgs line up with the
   * caller's selection alone.
   */
  private Cursor getCursorForDIRECTIONS_AT_ROUTE(SQLiteDatabase db, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder) {
    String routePath = urlDecode(uri.getPathSegments().get(1));
    String table = "directions";
    if (selection == null) {
      selection = "";
    }
    String joinFilter =
          "Directions.route__tag IN (SELECT routes.tag FROM routes WHERE tag ='" +
                singleQuoteEscape(routePath) + "')";
    // An empty selection yields only the join filter; otherwise the caller's selection is joined
    // with AND, e.g. name=? AND Directions.route__tag IN (...).
    String appendedSelectionWithJoin =
          selection + (selection == null || selection.isEmpty() ? "" : " AND ") + joinFilter;
    return db.query(table, projection, appendedSelectionWithJoin, selectionArgs, null, null,
          sortOrder);
  }

  /**
   * Path is directions/stops/<id>, so segment 2 holds the stop's row id. A non-numeric value
   * throws NumberFormatException, and parsing normalises the value, e.g. 007 binds as 7.
   */
  private Cursor getCursorForDirections_AT_STOP(SQLiteDatabase db, Uri uri, String[] projection) {
    int stopRowId = Integer.valueOf(uri.getPathSegments().get(2));
    String query = "select ";
    for (String column : projection == null ? new String[] {"*"} : projection) {
      query += column + ",";
    }
    query = query.substring(0, query.length() - 1);
    // Joins directions to directions_stops on the direction tag and keeps the rows whose stop tag
    // belongs to the first stops row with that _id.
    query +=
          " from directions " + "join directions_stops on directions.tag=directions_stops.direction__tag " +
                "where directions_stops.stop__tag = (select tag from stops where _id=? limit 1)";
    return db.rawQuery(query, new String[] {
          String.valueOf(stopRowId)
    });
  }

  /**
   * Path is directions/<tag>. The decoded tag is quote-escaped and inlined, so the caller's
   * selectionArgs bind only the caller's own placeholders.
   */
  private Cursor getCursorForDIRECTIONS_SINGLE(SQLiteDatabase db, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder) {
    String directionTag = singleQuoteEscape(urlDecode(uri.getPathSegments().get(1)));
    String table = "directions";
    if (selection == null) {
      selection = "tag='" + directionTag + "'";
    } else {
      selection += " AND (tag='" + directionTag + "')";
    }

    return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
  }

  private Cursor getCursorForStops_AT_direction(SQLiteDatabase db, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder) {

    //   Sample query:
    //    SELECT stops._id, stops.tag FROM stops JOIN directions_stops
    //    ON(stops.tag = directions_stops.stop__tag)
    //    WHERE directions_stops.direction__tag IN
    //    (SELECT directions.tag FROM directions WHERE directions.tag = 'F__O')

    String directionTag = urlDecode(uri.getPathSegments().get(1));

    // Builds the column list with no trailing comma; a null projection selects every column of
    // both joined tables.
    StringBuilder stringBuilder = new StringBuilder();
    if (projection != null) {
      final int length = projection.length;
      for (int i = 0; i < length; i++) {
        stringBuilder.append(projection[i]);
        if (i != length - 1) {
          stringBuilder.append(",");
        }
      }
    } else {
      stringBuilder.append("*");
    }

    // The caller's selection is wrapped in parentheses so that any OR inside it stays bound to the
    // direction filter.
    String extraSelection = (selection == null) ? "" : (" AND (" + selection + ")");

    // Without a sort order, rows come back by stops._id.
    String thisQuery = "SELECT " + stringBuilder + " FROM stops JOIN directions_stops "
          + "ON(stops.tag = directions_stops.stop__tag) " + "\tWHERE directions_stops.direction__tag IN "
          + "\t\t(SELECT directions.tag FROM directions WHERE directions.tag = ?)" +
          extraSelection + " ORDER BY " + (sortOrder == null ? "stops._id" : sortOrder) + "; ";

    // the direction tag binds the first placeholder, the caller's arguments the selection's
    String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
    args[0] = directionTag;
    if (selectionArgs != null) {
      System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
    }
    return db.rawQuery(thisQuery, args);
  }

  /**
   * Path is routes/<route>/directions/<direction>/stops, so the tags sit at segments 1 and 3. The
   * columns are every column of stops, directions_stops and routes_stops. Stops with an empty tag
   * are excluded, and rows are ordered by routes_stops._id, then stops._id.
   */
  private Cursor getCursorForStops_At_Direction_At_Route(SQLiteDatabase db, Uri uri) {

    String routeTag = urlDecode(uri.getPathSegments().get(1));
    String directionTag = urlDecode(uri.getPathSegments().get(3));

    String query =
          "select stops.*, directions_stops.*, routes_stops.*" + " from stops join directions_stops on(stops.tag = "
                + "directions_stops.stop__tag)" + "\t      join routes_stops " + "on " +
                "(routes_stops.stop__tag = directions_stops.stop__tag)" + "\t               where " +
                "stops.tag <> '' AND directions_stops.direction__tag in "
                + "\t                  (select directions.tag from directions where directions.tag = '%s')"
                + "\t                  and routes_stops.route__tag = '%s' order by routes_stops._id, stops._id";

    // Arguments follow the order of the %s markers in the text, direction first and route second.
    // Both are quote-escaped, and Locale.US keeps the formatting independent of the device locale.
    return db.rawQuery(String.format(Locale.US, query, singleQuoteEscape(directionTag),
          singleQuoteEscape(routeTag)), null);
  }

  /**
   * Doubles each single quote so the value stays inside a SQL string literal, e.g. O'Farrell
   * becomes O''Farrell; a null input throws NullPointerException.
   */
  private String singleQuoteEscape(String s) {
    return s.replaceAll("'", "''");
  }

  /**
   * Path is routes/<tag>/stops. The decoded tag is bound as the only argument, selecting the stops
   * linked to that route in routes_stops, with no ORDER BY.
   */
  private Cursor getCursorForStops_at_route(SQLiteDatabase database, Uri uri, String[] projection) {
    String routePath = urlDecode(uri.getPathSegments().get(1));
    String query = "SELECT ";
    for (String projectionItem : projection == null ? new String[] {"*"} : projection) {
      query += projectionItem + ",";
    }
    query = query.substring(0, query.length() - 1);
    query +=
          " FROM stops JOIN routes_stops ON stops.tag = routes_stops.stop__tag WHERE routes_stops" +
                ".route__tag IN (select tag from routes where tag = ?)";
    return database.rawQuery(query, new String[] {
          routePath
    });
  }

  /**
   * Matches the stops row by tag, whereas stops/<id>/routes reads the same segment position as a
   * row _id.
   */
  private Cursor getCursorForStops_single(SQLiteDatabase db, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder) {

    String stopTag = singleQuoteEscape(urlDecode(uri.getPathSegments().get(1)));

    String table = "stops";
    if (selection == null) {
      selection = "tag='" + stopTag + "'";
    } else {
      selection += " AND (tag='" + stopTag + "')";
    }

    return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
  }

  /**
   * Writes are not supported: delete and update leave the data as it is and report zero rows
   * affected.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
