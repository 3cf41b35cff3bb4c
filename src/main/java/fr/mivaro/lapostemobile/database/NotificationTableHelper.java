package fr.mivaro.lapostemobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import fr.mivaro.lapostemobile.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Reads and writes rows of tbl_notification. Each method opens the database and closes it before
 * returning, so no connection is kept between calls.
 */
public class NotificationTableHelper {

    private DatabaseHelper mDbHelper;

    public NotificationTableHelper(DatabaseHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     * Returns true only when the insert was committed. Any failure is logged and gives false
     * instead of being thrown.
     */
    public boolean insertNotification(NotificationModel notifModel) {
        boolean saved = false;
        SQLiteDatabase db = null;
        // Writes through this instance run one at a time, including the open and the close. One
        // call's close therefore cannot fall inside another call's transaction on the same helper.
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();
                // make query
                try {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("c_title", notifModel.getTitle());
                    values.put("c_message", notifModel.getMessage());
                    values.put("c_date", notifModel.getDate());

                    // insertOrThrow raises SQLException when the insert fails, so
                    // setTransactionSuccessful is skipped. The model's uid is not stored; it only
                    // appears in the log.
                    db.insertOrThrow("tbl_notification", null, values);
                    db.setTransactionSuccessful();

                    Timber.i( "DatabaseManager : Saved Nofif: UID: " + notifModel.getUid()+" - Nofif title: "
                            +notifModel.getTitle());
                    saved = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : SQLException: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : Exception: " + e.getMessage());
                } finally {
                    // Without setTransactionSuccessful this rolls the insert back. It runs before
                    // the outer finally closes the database.
                    db.endTransaction();
                }

                return saved;
            } finally {
                if (db != null) {
                    // Closing database connection
                    db.close();
                }
            }
        }
    }

    /**
     * Overwrites title, message and date of the row whose c_id equals the model's uid. Any failure
     * is logged and gives false.
     */
    public boolean updateNotification(NotificationModel notifModel) {
        boolean saved = false;
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();
                // make query
                try {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("c_title", notifModel.getTitle());
                    values.put("c_message", notifModel.getMessage());
                    values.put("c_date", notifModel.getDate());

                    // Returns true even when no row has this c_id, because the count of changed
                    // rows is ignored.
                    db.update("tbl_notification", values, "c_id=?",
                            new String[]{String.valueOf(notifModel.getUid())});
                    db.setTransactionSuccessful();

                    Timber.i( "DatabaseManager : Update notification: UID: " + notifModel.getUid()+" - Nofif title: "
                            +notifModel.getTitle());
                    saved = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : SQLException: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : Exception: " + e.getMessage());
                } finally {
                    db.endTransaction();
                }

                return saved;
            } finally {
                if (db != null) {
                    // Closing database connection
                    db.close();
                }
            }
        }
    }


    /**
     * Returns true whenever no SQLException occurred, also when uid matches no row. Other
     * exceptions propagate after the rollback and the close.
     */
    public boolean deleteNotification(Context context, String uid) {
        boolean deleted = false;
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();
                // make query
                try {
                    db.beginTransaction();
                    db.delete("tbl_notification", "c_id=?",
                            new String[]{uid});

                    db.setTransactionSuccessful();
                    deleted = true;
                    Timber.i( "DatabaseManager : Removed notif : " + uid);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : SQLException: " + e.getMessage());
                } finally {
                    db.endTransaction();
                }
                return deleted;
            } finally {
                if (db != null) {
                    // Closing database connection
                    db.close();
                }
            }
        }
    }

    /**
     * Removes every notification. Returns true unless an SQLException occurred.
     */
    public boolean deleteAllNotification() {
        boolean deleted = false;
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();
                // make query
                try {
                    db.beginTransaction();
                    // A where clause of "1" matches every row.
                    db.delete("tbl_notification", "1", null);

                    db.setTransactionSuccessful();
                    deleted = true;
                    Timber.i( "DatabaseManager : Removed all notif");
                } catch (SQLException e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : SQLException: " + e.getMessage());
                } finally {
                    db.endTransaction();
                }
                return deleted;
            } finally {
                if (db != null) {
                    // Closing database connection
                    db.close();
                }
            }
        }
    }

    /**
     * Returns all rows ordered by c_id descending. An empty table gives an empty list, never null.
     */
    public synchronized List<NotificationModel> getAllNotifications() {
        List<NotificationModel> lstNotif = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = mDbHelper.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("tbl_notification");
            c = qb.query(db, new String[]{
                            "c_id",
                            "c_title",
                            "c_message",
                            "c_date"

                    }, null, null,
                    null
                    , null, "c_id DESC");

            if (c.moveToFirst()) {
                do {
                    NotificationModel notifModel = new NotificationModel();
                    notifModel.setUid(c.getString(c.getColumnIndex("c_id")));
                    notifModel.setDate(c.getString(c.getColumnIndex("c_date")));
                    notifModel.setTitle(c.getString(c.getColumnIndex("c_title")));
                    notifModel.setMessage(c.getString(c.getColumnIndex("c_message")));
                    lstNotif.add(notifModel);
                } while (c.moveToNext());
            }

        } finally {
            if (db != null) {
                // Closing database connection
                db.close();
            }
            if (c != null)
                c.close();
        }

        return lstNotif;
    }

    /**
     * Returns null when no row has this c_id. With several matches only the first is kept.
     */
    public synchronized NotificationModel getNotification(String uid) {
        NotificationModel notif = null;

        String selectQuery = "SELECT * FROM tbl_notification WHERE  c_id=?";

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = mDbHelper.getReadableDatabase();
            c = db.rawQuery(selectQuery, new String[]{uid});

            List<NotificationModel> lstNotif = parseNotificationList(c);
            if (lstNotif.size() > 0)
                notif = lstNotif.get(0);
        } finally {
            if (db != null) {
                // Closing database connection
                db.close();
            }
            if (c != null)
                c.close();
        }

        return notif;

    }

    /**
     * Builds one model per cursor row, in cursor order.
     */
    private List<NotificationModel> parseNotificationList(Cursor c) {
        List<NotificationModel> lstNotif = new ArrayList<>();
        // A null or empty cursor gives an empty list.
        if (c != null && c.moveToFirst()) {
            do {
                NotificationModel notifModel = new NotificationModel();
                notifModel.setUid(c.getString(c.getColumnIndex("c_id")));
                notifModel.setDate(c.getString(c.getColumnIndex("c_date")));
                notifModel.setTitle(c.getString(c.getColumnIndex("c_title")));
                notifModel.setMessage(c.getString(c.getColumnIndex("c_message")));
                lstNotif.add(notifModel);
            } while (c.moveToNext());
        }

        return lstNotif;
    }


    /**
     * A row counts as unread only while c_new is null. Any stored value, such as "READ", counts as
     * read.
     */
    public synchronized int getNumOfNotificationsUnread() {
        int numOfNotifUnread = 0;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = mDbHelper.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("tbl_notification");
            c = qb.query(db, new String[]{
                            "c_new"
                    }, null, null,
                    null
                    , null, "c_id DESC");
            if (c.moveToFirst()) {
                do {
                    String isNew = c.getString(c.getColumnIndex("c_new"));
                    if (isNew == null) {
                        numOfNotifUnread++;
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (db != null) {
                // Closing database connection
                db.close();
            }
            if (c != null)
                c.close();
        }
        return numOfNotifUnread;
    }

    /**
     * Marks every notification read. Afterwards getNumOfNotificationsUnread returns 0 until rows
     * with a null c_new are added.
     */
    public boolean updateNotificationRead(){
        boolean saved = false;
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = mDbHelper.getWritableDatabase();
                // make query
                try {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("c_new","READ");
                    // A null where clause updates all rows.
                    db.update("tbl_notification", values,  null, null);
                    db.setTransactionSuccessful();

                    saved = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : SQLException: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.i( "DatabaseManager : Exception: " + e.getMessage());
                } finally {
                    db.endTransaction();
                }

                return saved;
            } finally {
                if (db != null) {
                    // Closing database connection
                    db.close();
                }
            }
        }
    }
}
