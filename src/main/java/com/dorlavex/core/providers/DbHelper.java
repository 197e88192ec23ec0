/*
 * Maintains a full-text search table of route and stop suggestions inside an existing SQLite
 * database that must already hold the routes and stops tables. createOtherTablesIfNecessary
 * creates the FTS4 Suggestions table when sqlite_master lacks it. It then always wipes and
 * rebuilds that table from the two source tables and returns the number of source rows copied. The
 * singleton keeps the first database and package name it was given, and the package name feeds the
 * android.resource URIs stored as stop icons.
 */
package com.dorlavex.core.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlavex.core.R;
import com.dorlavex.core.utils.helpers.MyContentHelper;

public class DbHelper {

    private static DbHelper singleton = null;
    /**
     * createOtherTablesIfNecessary picks its statement by position, so index 0 must stay the
     * Suggestions definition.
     */
    private final String[] CREATE_TABLES =  {"CREATE VIRTUAL TABLE Suggestions USING FTS4 (id INTEGER NOT NULL, tag VARCHAR(45) NOT NULL, " +
            "idType VARCHAR(45) NOT NULL,subTitle VARCHAR(45) NOT NULL,idIcon VARCHAR(150) NULL,directionIcon VARCHAR(150) NULL," +
            "title VARCHAR(145) NULL)",
            "CREATE TABLE IF NOT EXISTS SavedItem (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "saved_item_type VARCHAR(45) NOT NULL,title VARCHAR(45) NULL,route_tag VARCHAR(45) NULL," +
                    "direction_tag VARCHAR(45) NULL,stop_tag VARCHAR(45) NULL);"};
    private SQLiteDatabase mDatabase;
    private String mPackageName;

    private DbHelper(String packageName, SQLiteDatabase database){
        mPackageName = packageName;
        mDatabase = database;
    }

    public int createOtherTablesIfNecessary(){
        // The Suggestions statement has no IF NOT EXISTS, so existence is checked first; running
        // it on a database that already has the table would throw.
        if(!isTableExists(mDatabase, "Suggestions")){
            mDatabase.execSQL(CREATE_TABLES[0]);
        }

        // The refill runs on every call, even right after creation, so the result is the row count
        // of routes plus that of stops.
        return refillVirtualTableSuggestion(mDatabase);

        //BY DEFAULT always returns updated rows
    }

    private static boolean isTableExists(SQLiteDatabase db, String tableName) {
        // Any sqlite_master row whose tbl_name matches counts as existing, and the cursor is
        // closed on both paths.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }

        return false;
    }

    /**
     * Returns 0 when the cursor is null or yields no row.
     */
    private int getRowCount(String tableName){
        int rowCount = 0;
        Cursor cursor = mDatabase.rawQuery("select count(*) from "+tableName, null);
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                rowCount = cursor.getInt(0);
            }
            cursor.close();
        }

        return rowCount;
    }

    /**
     * Deletes all rows, because the where clause 1 is true for every row, and then copies routes
     * and stops. The delete happens outside any transaction, so if a source query throws, the old
     * rows are already gone.
     */
    private int refillVirtualTableSuggestion(SQLiteDatabase db){
        int totalRowInserted = 0;
        //1/Delete previous values
        db.delete("Suggestions", " 1", null);

        //2/Get a cursor from routes & stops tables
        Cursor routesCursor = db.query("routes", new String[]{"_id", "title", "tag"},
                null, null, null, null, null);
        Cursor stopsCursor = db.query("stops", new String[]{"_id", "title", "routesCsv",
                        "directionName", "tag"},
                null, null, null, null, null);

        //3/do inserts
        totalRowInserted += doInsertsForSuggestionTable(db, routesCursor, "route");
        totalRowInserted += doInsertsForSuggestionTable(db, stopsCursor, "stop");

        // Both cursors stay open until both insert passes are done.
        routesCursor.close();
        stopsCursor.close();

        return totalRowInserted;
    }

    /**
     * Returns the cursor's row count rather than the number of successful inserts, so a row whose
     * insert fails is still counted. For example, 40 routes and 300 stops give 340.
     */
    private int doInsertsForSuggestionTable(SQLiteDatabase db, Cursor cursor, String idType){
        int rowCount = cursor.getCount();
        if(rowCount > 0){
            cursor.moveToFirst();
            try{
                //4/Use a transaction with multiple inserts instead of one insert call
                db.beginTransaction();
                while(!cursor.isAfterLast()){
                    ContentValues values = new ContentValues();
                    values.put("idType", idType);
                    if("route".equalsIgnoreCase(idType)) {
                        // Route rows store idIcon as a raw drawable id and subTitle as a dash, so
                        // the idIcon format differs between route and stop rows.
                        values.put("id", cursor.getString(cursor.getColumnIndex("tag")));
                        values.put("idIcon", R.drawable.ic_routee);
                        values.put("directionIcon", "");
                        values.put("title", cursor.getString(cursor.getColumnIndex("title")));
                        values.put("subTitle", "-");
                    }else if("stop".equalsIgnoreCase(idType)){
                        values.put("id", cursor.getString(cursor.getColumnIndex("tag")));
                        values.put("directionIcon", MyContentHelper.getImageResourceForDirectionName(
                                cursor.getString(cursor.getColumnIndex("directionName"))));
                        values.put("idIcon", "android.resource://"+mPackageName+"/"+ R.drawable.ic_search_bus_stop_icon1);
                        values.put("title", cursor.getString(cursor.getColumnIndex("title")));
                        // subTitle holds the stop's routesCsv value unchanged.
                        values.put("subTitle", cursor.getString(cursor.getColumnIndex("routesCsv")));
                    }

                    db.insert("Suggestions", null, values);

                    cursor.moveToNext();
                }
                // Marking success lets endTransaction commit every insert of this pass. An
                // exception skips this line, so endTransaction rolls the whole pass back.
                db.setTransactionSuccessful();
            } finally{
                db.endTransaction();
            }

        }

        return rowCount;
    }



    /*****************************************************************************
     * ACCCESSORS
     ******************************************************************************/

    public static synchronized DbHelper getInstance(Context appCtx, SQLiteDatabase database) {
        // Later calls ignore their arguments and return the first instance with its original
        // database.
        if (singleton == null) {
            singleton = new DbHelper(appCtx.getPackageName(), database);
        }
        return singleton;
    }
}
