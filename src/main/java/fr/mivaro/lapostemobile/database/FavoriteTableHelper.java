/*
 * Stores favorites in the tbl_favorite SQLite table and reads them back as FavoriteModel objects.
 * Each database method takes this helper's own monitor, opens the database from the shared
 * DatabaseHelper, does its work and closes the database before returning, so no connection is held
 * between calls. Writes run inside a transaction and report success as a boolean, turning SQL
 * errors into false after logging them. Reads build lists through parseFavoriteList, or inline
 * code in getAllFavorite, and give an empty list or null when nothing matches;
 * changeStatusFavorite chains getFavorite and updateFavorite.
 */
package fr.mivaro.lapostemobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Handler;
import android.os.Message;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Table de stockage des favoris
 */
public class FavoriteTableHelper {

    /**
     * Shared DatabaseHelper supplied by DatabaseManager; each operation opens and closes a
     * database through it.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Read by the message handler below when it writes a log line or shows an alert.
     */
    private Context mContext;

    /**
     * Bound at construction to the Looper of the constructing thread, so its messages are handled
     * on that thread. Code 1 carries a String in obj that is written to the console log, code 2
     * shows the connection alert built from string resources, and any other code is ignored.
     */
    private Handler mProcessTrackingUnSubscribe = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    GeneralUtils.writeConsoleLog(mContext, result);
                    break;
                case 2:
                    GeneralUtils.showAlertDialog(
                            mContext,
                            mContext.getResources().getString(R.string.title_connection),
                            mContext.getResources().getString(R.string.mess_connection));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only keeps the DatabaseHelper; the database is not opened until a method needs it.
     */
    public FavoriteTableHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }


    /**
     * Adds one row built from the model and returns true only when the insert committed. The uid
     * column is left out so AUTOINCREMENT assigns it; the row id returned by insertOrThrow is not
     * read, so the model's uid stays as it was and the log shows that value.
     */
    public boolean insertFavorite(FavoriteModel modelFav) {
        boolean success = false;
        SQLiteDatabase db = null;

        // Writes lock on this helper instance, which serialises inserts, updates and deletes made
        // through it. The read methods below take the same lock.
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();

                try {
                    // Until setTransactionSuccessful runs, the endTransaction in the finally block
                    // rolls the work back, so a failed insert leaves no partial row.
                    db.beginTransaction();

                    // Création de la liste de valeurs à sauvegarder
                    ContentValues values = new ContentValues();
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE, modelFav.getDate());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE_CHANGE, modelFav.getDateChange());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE, modelFav.getFavoriteType());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID, modelFav.getFavoriteId());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_DATA, modelFav.getFavoriteData());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_URL, modelFav.getFavoriteUrl());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_STATUS, modelFav.getStatus());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TIMESTAMP, modelFav.getTimestamp());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_IS_SYNC, modelFav.getIsSync());

                    // Insertion de la ligne dans la base
                    db.insertOrThrow(DatabaseDefinition.Favorite.TABLE, null, values);

                    db.setTransactionSuccessful();
                    success = true;

                    Timber.i(DatabaseManager.TAG + " : Saved favorite:" + " UID: " + modelFav.getUid()
                            + " - Favorite Type: " + modelFav.getFavoriteType());
                } catch (SQLException sqleException) {
                    sqleException.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : SQLException: " + sqleException.getMessage());
                    success = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : Exception: " + exception.getMessage());
                    success = false;
                } finally {
                    // Commits when setTransactionSuccessful ran and rolls back otherwise.
                    db.endTransaction();
                }

            } finally {
                // Closing after each call means the next method reopens the database through the
                // helper.
                if (db != null)
                    db.close();
            }

            return success;
        }
    }

    /**
     * Rewrites the row whose uid equals the model's uid. The creation date column is not among the
     * values, so the stored date is kept, while the uid is written back with its own value.
     */
    public boolean updateFavorite(FavoriteModel modelFav) {
        boolean success = false;
        SQLiteDatabase db = null;

        synchronized (this) {
            try {

                db = mDbHelper.getWritableDatabase();

                try {
                    db.beginTransaction();

                    // Création de la liste de valeurs à sauvegarder
                    ContentValues values = new ContentValues();
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID, modelFav.getUid());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE_CHANGE, modelFav.getDateChange());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE, modelFav.getFavoriteType());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID, modelFav.getFavoriteId());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_DATA, modelFav.getFavoriteData());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_URL, modelFav.getFavoriteUrl());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_STATUS, modelFav.getStatus());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TIMESTAMP, modelFav.getTimestamp());
                    values.put(DatabaseDefinition.Favorite.COLUMN_FAVORITE_IS_SYNC, modelFav.getIsSync());

                    // The number of rows changed is not checked, so a uid that matches no row
                    // still gives true.
                    db.update(DatabaseDefinition.Favorite.TABLE, values, DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID
                            + "=?", new String[]{modelFav.getUid()});

                    db.setTransactionSuccessful();
                    success = true;

                    Timber.i(DatabaseManager.TAG + " : Update favorite:" + " UID: " + modelFav.getUid()
                            + " - Favorite Type: " + modelFav.getFavoriteType());

                } catch (SQLException sqleException) {
                    sqleException.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : SQLException: " + sqleException.getMessage());
                    success = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : Exception: " + exception.getMessage());
                    success = false;
                } finally {
                    db.endTransaction();
                }

            } finally {
                if (db != null)
                    db.close();
            }

            return success;
        }
    }


    /**
     * Removes each row that has both the given favorite id and type, so duplicates of that pair
     * all go. The count of deleted rows is ignored, so true is returned even when nothing matched.
     */
    public boolean deleteFavorite(Context context, String favoriteId, String favoriteType) {
        boolean success = false;
        SQLiteDatabase db = null;

        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();

                try {
                    db.beginTransaction();

                    // Supprimer tous les favoris correspondant à la requête
                    db.delete(DatabaseDefinition.Favorite.TABLE, DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID
                            + "=? and " + DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE + "=? ", new String[]{favoriteId, favoriteType});
                    db.setTransactionSuccessful();
                    success = true;
                    Timber.i(DatabaseManager.TAG + " : Removed favorite : " + favoriteId);

                    if (favoriteType.equals("SVE_NUM")) {

                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : SQLException: " + ex.getMessage());
                    success = false;
                } finally {
                    db.endTransaction();
                }

            } finally {
                // Fermer la connection à la base de données
                if (db != null)
                    db.close();
            }

            return success;
        }
    }

    /**
     * Clears all favorites of one type and leaves other types untouched; like deleteFavorite it
     * returns true whether or not any rows matched.
     */
    public boolean deleteAllFavoriteType(Context context, String favoriteType) {
        boolean success = false;
        SQLiteDatabase db = null;

        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();

                try {
                    db.beginTransaction();

                    // Supprimer tous les favoris correspondant à la requête
                    db.delete(DatabaseDefinition.Favorite.TABLE, DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE
                            + "=? ", new String[]{favoriteType});
                    db.setTransactionSuccessful();
                    success = true;
                    Timber.i(DatabaseManager.TAG + " : Removed favorite type: " + favoriteType);

                } catch (SQLException ex) {
                    ex.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : SQLException: " + ex.getMessage());
                    success = false;
                } finally {
                    db.endTransaction();
                }

            } finally {
                // Fermer la connection à la base de données
                if (db != null)
                    db.close();
            }

            return success;
        }
    }

    /**
     * Sets status and sync flag to "0" and the timestamp to the current time in milliseconds as
     * decimal text, then writes the row back; returns false without writing when getFavorite finds
     * no row. getFavorite matches on id alone, so when several types share an id the first row
     * found is the one changed. The read and the update each take the helper's lock separately,
     * not as one step.
     */
    public boolean changeStatusFavorite(Context context, String favoriteId) {
        boolean success = false;
        FavoriteModel model = getFavorite(favoriteId);
        if (model == null) {
            success = false;
        } else {
            model.setStatus("0");
            model.setIsSync("0");
            model.setTimestamp(String.valueOf(System.currentTimeMillis()));
            success = updateFavorite(model);
        }
        return success;


    }

    // Fonction permettant de supprimer tous les favoris
    public boolean deleteAllFavorite() {
        boolean success = false;
        SQLiteDatabase db = null;

        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();

                try {
                    db.beginTransaction();

                    // Supprimer tous les favoris
                    db.delete(DatabaseDefinition.Favorite.TABLE, "1", null);
                    db.setTransactionSuccessful();
                    success = true;
                    Timber.i(DatabaseManager.TAG + " : Removed all favorite");

                } catch (SQLException sqleException) {
                    sqleException.printStackTrace();
                    Timber.i(DatabaseManager.TAG + " : SQLException: " + sqleException.getMessage());
                    success = false;
                } finally {
                    db.endTransaction();
                }

            } finally {
                // Fermer la connection à la base de données
                if (db != null)
                    db.close();
            }

            return success;
        }
    }

    // Fonction permettant de récupérer tous les favoris
    public synchronized List<FavoriteModel> getAllFavorite() {
        List<FavoriteModel> listFav = new ArrayList<FavoriteModel>();
        SQLiteDatabase db = null;

        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(DatabaseDefinition.Favorite.TABLE);

            cursor = qb.query(
                    db,
                    new String[]{DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE_CHANGE,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_DATA,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_URL,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_STATUS,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TIMESTAMP,
                            DatabaseDefinition.Favorite.COLUMN_FAVORITE_IS_SYNC},
                    null, null, null, null, DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID + " ASC");

            // Récupération des favoris
            if (cursor.moveToFirst()) {
                // Reached only when moveToFirst found a row; an empty table returns the empty
                // list.
                do {
                    FavoriteModel modelFav = new FavoriteModel();
                    // getString on the INTEGER uid returns its decimal text, matching the String
                    // uid the model uses in updateFavorite.
                    modelFav.setUid(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID)));
                    modelFav.setDate(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE)));
                    modelFav.setDateChange(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE_CHANGE)));
                    modelFav.setFavoriteType(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE)));
                    modelFav.setFavoriteId(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID)));
                    modelFav.setFavoriteData(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_DATA)));
                    modelFav.setFavoriteUrl(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_URL)));
                    modelFav.setStatus(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_STATUS)));
                    modelFav.setTimestamp(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TIMESTAMP)));
                    modelFav.setIsSync(cursor.getString(cursor
                            .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_IS_SYNC)));
                    listFav.add(modelFav);
                } while (cursor.moveToNext());
            }
        } finally {
            // Fermer la connection à la base de données
            if (db != null)
                db.close();

            // Both closes run even when the query throws, because they sit in the finally block.
            if (cursor != null)
                cursor.close();
        }

        return listFav;
    }

    // Fonction qui permet de récupérer tous les favoris d'un type donné
    public synchronized List<FavoriteModel> getFavorites(String favoriteType) {

        // Returns favorites of one type newest first, since AUTOINCREMENT uids grow with each
        // insert; the type is bound as a parameter, so the string is matched literally.
        List<FavoriteModel> listFav = new ArrayList<FavoriteModel>();

        String selectQuery = "SELECT * FROM "
                + DatabaseDefinition.Favorite.TABLE + " WHERE  " + DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE
                + "=? " + " ORDER BY " + DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID + " DESC ";

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getReadableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{favoriteType});
            // parseFavoriteList runs before the finally block closes the cursor, so every row is
            // copied into a model while the cursor is still open.
            listFav = parseFavoriteList(cursor);

        } finally {
            // Fermer la connexion à la base de données
            if (db != null)
                db.close();

            if (cursor != null)
                cursor.close();
        }

        return listFav;
    }

    /**
     * Same query as getFavorites with a LIMIT, giving the newest top rows: with matching uids 1 to
     * 5 and top 3, the result holds uids 5, 4, 3 in that order. A top of 0 yields an empty list,
     * and a negative top means no limit in SQLite.
     */
    public synchronized List<FavoriteModel> getFavoritesOfTop(String favoriteType, int top) {

        List<FavoriteModel> listFav = new ArrayList<FavoriteModel>();

        String selectQuery = "SELECT * FROM "
                + DatabaseDefinition.Favorite.TABLE + " WHERE  " + DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE
                + "=? " + " ORDER BY " + DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID + " DESC "
                + " LIMIT " + String.valueOf(top);

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getReadableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{favoriteType});
            listFav = parseFavoriteList(cursor);
        } finally {
            // Fermer la connection à la base de données
            if (db != null)
                db.close();

            if (cursor != null)
                cursor.close();
        }

        return listFav;
    }

    // Fonction qui permet de récupérer un favori d'un ID donné
    public synchronized FavoriteModel getFavorite(String favoriteId) {

        // Looks up by favorite id alone, without the type, and returns the first parsed row, or
        // null when none match. The query has no ORDER BY, so among several matches SQLite decides
        // which comes first.
        List<FavoriteModel> listFav = new ArrayList<FavoriteModel>();
        FavoriteModel modelFav = null;

        String selectQuery = "SELECT * FROM "
                + DatabaseDefinition.Favorite.TABLE + " WHERE  "
                + DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID + "=?";

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getReadableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{favoriteId});
            listFav = parseFavoriteList(cursor);

            if (listFav.size() > 0)
                modelFav = listFav.get(0);

        } finally {
            // Fermer la connexion à la base de données
            if (db != null)
                db.close();

            if (cursor != null)
                cursor.close();
        }

        return modelFav;
    }

    // Fonction qui parse une liste de favoris
    private List<FavoriteModel> parseFavoriteList(Cursor cursor) {
        // Maps each cursor row to a FavoriteModel, reading every column as a string; a null cursor
        // or one with no rows gives an empty list. Column indexes come from getColumnIndex on each
        // row, so the query must include every Favorite column, as SELECT * does.
        List<FavoriteModel> listFav = new ArrayList<FavoriteModel>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FavoriteModel modelFav = new FavoriteModel();
                modelFav.setUid(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_UID)));
                modelFav.setDate(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE)));
                modelFav.setDateChange(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_DATE_CHANGE)));
                modelFav.setFavoriteType(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TYPE)));
                modelFav.setFavoriteId(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_ID)));
                modelFav.setFavoriteData(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_DATA)));
                modelFav.setFavoriteUrl(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_URL)));
                modelFav.setStatus(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_STATUS)));
                modelFav.setTimestamp(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_FAVORITE_TIMESTAMP)));
                modelFav.setIsSync(cursor.getString(cursor
                        .getColumnIndex(DatabaseDefinition.Favorite.COLUMN_FAVORITE_IS_SYNC)));
                listFav.add(modelFav);

            } while (cursor.moveToNext());
        }
        return listFav;
    }

}
