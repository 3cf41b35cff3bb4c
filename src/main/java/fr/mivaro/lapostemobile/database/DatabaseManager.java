/*
 * Gives the app one shared database entry point: a lazily created singleton that owns a single
 * DatabaseHelper and hands out one table helper per table, each built on that same DatabaseHelper.
 */
package fr.mivaro.lapostemobile.database;

import android.content.Context;

public class DatabaseManager {

    public static final String TAG = "DatabaseManager";

    // Database object
    private DatabaseHelper mDbHelper;

    private static DatabaseManager instance = null;

    private FavoriteTableHelper instanceFavoriteHelper;

    private NotificationTableHelper instanceNotificationHelper;

    /**
     * Synchronized so concurrent first calls create a single instance; the Context from the first
     * call is the one passed to DatabaseHelper, and contexts given on later calls are ignored.
     */
    public static synchronized DatabaseManager getInstance(final Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Created on first call and reused afterwards; the helper's constructor sets up an Android
     * Handler, so this first call must run on a thread that has a Looper.
     */
    public FavoriteTableHelper getFavoriteHelper() {
        if (instanceFavoriteHelper == null) {
            instanceFavoriteHelper = new FavoriteTableHelper(mDbHelper);
        }
        return instanceFavoriteHelper;
    }

    public NotificationTableHelper getNotificationHelper() {
        if (instanceNotificationHelper == null) {
            instanceNotificationHelper = new NotificationTableHelper(mDbHelper);
        }
        return instanceNotificationHelper;
    }


}
