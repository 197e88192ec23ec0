/*
 * Runs a two-stage database readiness sequence each time the service is started. startServices
 * registers a one-shot observer on the route URI and then queries that URI. The first change on it
 * reports COPY_SUCCESS, and prepareMasterSearchData then checks for the database file: if the file
 * is missing it reports failure, otherwise it schedules an insert into the search-suggestion URI
 * that a second one-shot observer turns into onSuggestionEntriesReady(true). Bound clients reach
 * the instance through LocalBinder and install the listener with setListener; events raised before
 * that are dropped by the null checks.
 */
package com.dorlavex.core.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dorlavex.core.R;
import com.dorlavex.core.utils.helpers.ContentUriHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DbPreparationService extends Service {
    /**
     * Only one listener is kept; a later setListener call replaces the earlier one, and every
     * callback checks it for null.
     */
    private DbStatusListener dbStatusListener;
    private IBinder mBinder = new LocalBinder();
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the service, and
     * both observers deliver onChange through it.
     */
    Handler handler = new Handler();

    public void setListener(DbStatusListener dbStatusListener) {
        this.dbStatusListener = dbStatusListener;
    }

    public DbPreparationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startServices();
        // If the system recreates the service after killing it, onStartCommand runs again and
        // registers another observer.
        return START_STICKY;
    }

    public void startServices() {
        final Uri routeUri = ContentUriHelper.getRouteUri(getApplicationContext());
        getContentResolver().registerContentObserver(routeUri, false, new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (dbStatusListener != null) dbStatusListener.onDbReady(CopyStatus.COPY_SUCCESS);
                prepareMasterSearchData();
                // Unregistering on the first change makes the observer one-shot; without it each
                // later route change would report readiness and schedule the suggestion insert
                // again.
                getContentResolver().unregisterContentObserver(this);
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        });

        // touch the routes table to initiate db copying
        Cursor cursor = getContentResolver().query(routeUri, null, null, null, null);
        if (cursor != null) cursor.close();
    }

    private void prepareMasterSearchData() {
        if (getDatabasePath(getString(R.string.dbName)).exists()) {
            createOtherTablesAsync(getApplicationContext());
        } else if (dbStatusListener != null) {
            dbStatusListener.onSuggestionEntriesReady(false);
        }
    }


    private void createOtherTablesAsync(final Context context) {
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                // The observer is registered before the insert below so the change notification
                // that insert may raise is not missed.
                getContentResolver().registerContentObserver(ContentUriHelper.getSearchSuggestionUri(context), false, new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        if (dbStatusListener != null)
                            dbStatusListener.onSuggestionEntriesReady(true);
                        getContentResolver().unregisterContentObserver(this);
                    }

                    @Override
                    public boolean deliverSelfNotifications() {
                        return true;
                    }
                });
                getContentResolver().insert(ContentUriHelper.getSearchSuggestionUri(context), new ContentValues());
            }
        };
        // A new single-thread executor is created on every call and shut down at once, so its
        // thread ends after the work, which runs after a fixed 2-second delay.
        ScheduledExecutorService worker =
                Executors.newSingleThreadScheduledExecutor();
        // The runnable runs on the executor's thread, not the UI thread; only the observer
        // callbacks return to the handler's thread.
        worker.schedule(uiRunnable, 2, TimeUnit.SECONDS);
        worker.shutdown();

    }


    public class LocalBinder extends Binder {
        public DbPreparationService getService() {
            // Return this instance so clients can call public methods
            return DbPreparationService.this;
        }
    }

    //interface to notify the bound component when the Database and tables have been prepared
    public interface DbStatusListener {
        public void onDbReady(CopyStatus status);

        public void onSuggestionEntriesReady(boolean status);
    }

    public enum CopyStatus {
        COPY_SUCCESS, COPY_FAILED
    }
}
