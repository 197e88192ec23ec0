package com.dorlavex.core.utils.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlavex.core.R;
import com.dorlavex.core.utils.FileUtils;
import com.dorlavex.core.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DbAssetHelper abstracts open, create, and upgrade db code.  Rather than upgrading, the db is
 * replaced by the db shipped in the assets.
 */

public class DbAssetHelper {
    // MemberData
    private static DbAssetHelper instance;
    /**
     * Left closed after construction; initializeDb reopens it whenever it is null or no longer
     * open.
     */
    private SQLiteDatabase existingDb;
    private int existingDbVersion;
    /**
     * Sentinel for a missing or unopenable db file; forces a copy from assets on first
     * initializeDb.
     */
    private static final int DOES_NOT_EXIST = -1;
    private String dbName;

    public static class AssetDbInfo {
        public String dbFilename;
        public int dbVersion;

        public AssetDbInfo(String dbFilename, int dbVersion) {
            this.dbFilename = dbFilename;
            this.dbVersion = dbVersion;
        }
    }

    /**
     * Only probes the installed db for its version and closes it again; nothing stays open after
     * construction.
     */
    private DbAssetHelper(Context context) {
        dbName = context.getString(R.string.dbName);
        assetDbInfo = getAssetDbInfoFromFile(context);
        // On a fresh instance existingDb is always null, so this probe always runs.
        if(existingDb == null || existingDbVersion == 0) {
            File existingDbPath = context.getDatabasePath(dbName);
            if(!existingDbPath.exists()) {
                existingDb = null;
                existingDbVersion = DOES_NOT_EXIST;
            }
            else {
                try {
                    existingDb = SQLiteDatabase.openDatabase(existingDbPath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    existingDbVersion = existingDb.getVersion();
                } catch (SQLiteCantOpenDatabaseException e) {
                    // An unopenable file is treated as missing, so the next initializeDb replaces
                    // it from assets.
                    existingDbVersion = DOES_NOT_EXIST;
                }
                finally {
                    if(existingDb != null)
                        existingDb.close();
                }
            }
        }
    }

    /**
     * Synchronized, so two threads racing here on first use share one instance.
     */
    public static synchronized DbAssetHelper getInstance(Context ctx) {
        if(instance == null) {
            instance = new DbAssetHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getReadableDatabase(Context context) {
        return initializeDb(context, SQLiteDatabase.OPEN_READONLY);
    }

    public SQLiteDatabase getWritableDatabase(Context context) {
        return initializeDb(context, SQLiteDatabase.OPEN_READWRITE);
    }

    private AssetDbInfo assetDbInfo;
    /**
     * Synchronized so two callers cannot copy the asset db over each other or open it twice.
     */
    synchronized private SQLiteDatabase initializeDb(Context context, int openFlags) {
        int newVersionNumber = assetDbInfo.dbVersion;
        boolean dbWasUpdated = false;
        // Any version mismatch in either direction replaces the file with the shipped asset db;
        // there is no in-place migration.
        if(existingDbVersion == DOES_NOT_EXIST) {
            // below Runs synchronously
            onCreate(context); // db is created after onCreate returns
            dbWasUpdated = true;
        }
        else if(existingDbVersion < newVersionNumber) {
            onUpgrade(context, existingDbVersion, assetDbInfo.dbVersion);
            dbWasUpdated = true;
        }
        else if(existingDbVersion > newVersionNumber) {
            onDowngrade(context, existingDbVersion, assetDbInfo.dbVersion);
            dbWasUpdated = true;
        }

        // Opens with the flags of the first call that finds the db closed; later calls reuse that
        // handle, except that a writable call reopens a read-only one.
        if(existingDb == null || !existingDb.isOpen()
                || (openFlags == SQLiteDatabase.OPEN_READWRITE && existingDb.isReadOnly())) {
            File existingDbPath = context.getDatabasePath(dbName);
            // at this point the db should exist, otherwise wait before opening it
            if(!existingDbPath.exists()) {
                try {
                    // The copy path is synchronous, so this sleep only runs if the file is still
                    // missing after it, for example when the asset copy failed.
                    Thread.sleep(4500); // wait for db to be created by onCreate or onUpgrade
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            existingDb = SQLiteDatabase.openDatabase(existingDbPath.getAbsolutePath(), null, openFlags);
            existingDbVersion = existingDb.getVersion();
        }

        // Cached counts describe the old tables, so they are dropped whenever the file was
        // replaced.
        if(dbWasUpdated) // so that we can clear any saved variables store in sharedPreferences
            SharedPreferenceHelper.clearVirtualSuggestionTableCountInfo(context);

        return existingDb;
    }

    public void onCreate(Context context) {
        copyDbFromAssetSync(context); // will block caller
    }

    public void onUpgrade(Context context, int oldVersion, int newVersion) {
        copyDbFromAssetSync(context); // will block caller
    }

    public void onDowngrade(Context context, int currVersion, int newVersion) {
        copyDbFromAssetSync(context); // will block caller
    }

    // this probably closes the db and will cause later reads to fail, caution
    private void copyDbFromAssetSync(Context context) {
        if(existingDb != null && existingDb.isOpen()) {
            existingDb.close();
        }
        existingDb = null;
        replaceSystemDbWithAssetDb(context, assetDbInfo.dbFilename, dbName);
    }

    // this probably closes the db and will cause later reads to fail, caution
    private void copyDbFromAssetAsync(final Context context) {
        Runnable copyRunnable = new Runnable() {
            public void run() {
                AssetDbInfo assetDbInfo = getAssetDbInfoFromFile(context);
                String dbName = context.getString(R.string.dbName);
                replaceSystemDbWithAssetDb(context, assetDbInfo.dbFilename, dbName);
            }
        };
        Executors.newSingleThreadExecutor().execute(copyRunnable);
    }

    /**
     * Takes the first asset in the root folder whose name starts with "20" and digits, and uses
     * those digits as the version, e.g. 2016062301nj-transit.db gives 2016062301. Throws
     * AssertionError when none matches, and Integer.valueOf throws if the digits exceed int range.
     */
    public static AssetDbInfo getAssetDbInfoFromFile(final Context context) {
        AssetDbInfo assetDbInfo = null;

        for (String filename : listFiles(context, "")) {
            Matcher m = Pattern.compile("^(20[0-9]+).*$").matcher(filename);
            if(m.find()) {
                filename = m.group();
                int databaseVersionNumber = Integer.valueOf(m.group(1)); // so if filename 2016062301nj-transit.db => 2016062301

                assetDbInfo = new AssetDbInfo(filename, databaseVersionNumber);
                break;
            }
        }

        if(assetDbInfo == null)
            throw new AssertionError("db Asset file not found");
        return assetDbInfo;
    }

    /**
     * Deletes the installed db before copying; a copy that fails partway deletes its partial file,
     * so neither the old db nor a truncated one is left.
     */
    private String replaceSystemDbWithAssetDb(Context context, String assetDb, String newDbName) {

        File newDbPath = context.getDatabasePath(newDbName);
        newDbPath.delete();
        try {
            newDbPath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream ioOld = null;  // read database from
        try {
            ioOld = context.getAssets().open(assetDb);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Open the empty db as the output stream
        newDbPath.getParentFile().mkdirs();
        FileOutputStream ioNew = null;
        try {
            ioNew = new FileOutputStream(newDbPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try { // Transfer bytes from the in-buffer to the ioNew-buffer
            FileUtils.CopyStream(ioOld, ioNew);
        } catch (IOException e) {
            e.printStackTrace();
            newDbPath.delete(); // a partial copy is no db; the next initializeDb copies again
        }
        finally {
            try {
                // Syncs to disk before close so the file is complete before SQLite opens it.
                ioNew.getFD().sync();
                ioNew.flush();
                ioNew.close();

                if(ioOld != null)
                    ioOld.close();
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }

        return newDbPath.exists() ? newDbPath.getAbsolutePath() : null;
    }


    /**
     * Splits a path into its folder, with a trailing separator, and its filename, splitting on
     * "/".
     */
    private static String[] splitToFilename(File f) {
        String[] splitedFileName = f.getPath().split("/");
        StringBuilder folderBuilder = new StringBuilder();
        String filename = null;

        for(int i = 0; i < (splitedFileName.length - 1); i++) {
            folderBuilder.append(splitedFileName[i]);
            folderBuilder.append(File.separator);
        }

        folderBuilder.deleteCharAt(splitedFileName.length - 1);
        filename = splitedFileName[splitedFileName.length - 1];
        return new String[]{folderBuilder.toString(), filename };
    }

    /**
     * Returns an empty array when the asset listing fails, so getAssetDbInfoFromFile then throws.
     */
    private static String[] listFiles(final Context context, final String folder) {
        AssetManager assets = context.getAssets();
        String files[]  = new String[0];
        try {
            files = assets.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }
}
