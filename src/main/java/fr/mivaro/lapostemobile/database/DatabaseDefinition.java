/*
 * Holds the SQLite schema for the app's database as constants: the database file name and version,
 * one nested class per table with its table and column names, and static methods that build the
 * SQL text. Each table class builds its CREATE TABLE statement from the shared type fragments, so
 * every column except the auto-numbered key is TEXT. The Tables array lists the table classes, and
 * CREATE_SQL and UPDATE_SQL hold the names of the static builder methods on those classes.
 */
package fr.mivaro.lapostemobile.database;

public class DatabaseDefinition {

    /**
     * Values match the names of the static builder methods declared in the nested table classes
     * below, so renaming one of those methods means changing the matching string too.
     */
    public static final String CREATE_SQL = "createTable";
    public static final String UPDATE_SQL = "updateTable";
    /**
     * Type fragments carry a space on each side, so they can be appended straight after a column
     * name; the doubled spaces this produces are ignored by SQLite.
     */
    private static final String T_PRIMARY_KEY_AUTOINCREMENT = " PRIMARY KEY AUTOINCREMENT ";
    private static final String T_TEXT = " TEXT ";
    private static final String T_INTEGER = " INTEGER ";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    public static final String DATABASE_NAME = "laposte.db";
    public static final int DATABASE_VERSION = 2;
    /**
     * Each entry is a nested class below that defines a static createTable method.
     */
    public static final Class<?>[] Tables = new Class<?>[]{
            Favorite.class,
            Notification.class
    };

    public final static class Favorite {
        public static final String TABLE = "tbl_favorite";
        public static final String COLUMN_FAVORITE_UID = "c_favorite_uid";
        public static final String COLUMN_FAVORITE_DATE = "c_favorite_date";
        public static final String COLUMN_FAVORITE_DATE_CHANGE = "c_favorite_date_change";
        public static final String COLUMN_FAVORITE_FAVORITE_TYPE = "c_favorite_favorite_type";
        public static final String COLUMN_FAVORITE_FAVORITE_ID = "c_favorite_favorite_id";
        public static final String COLUMN_FAVORITE_FAVORITE_DATA = "c_favorite_favorite_data";
        public static final String COLUMN_FAVORITE_FAVORITE_URL = "c_favorite_favorite_url";
        public static final String COLUMN_FAVORITE_FAVORITE_STATUS = "c_favorite_favorite_status";
        public static final String COLUMN_FAVORITE_IS_SYNC = "c_favorite_is_synchronized";
        public static final String COLUMN_FAVORITE_FAVORITE_TIMESTAMP = "c_favorite_favorite_timestamp";

        static public String createTable() {
            // Builds, for example, CREATE TABLE tbl_favorite (c_favorite_uid INTEGER  PRIMARY KEY
            // AUTOINCREMENT ,c_favorite_date TEXT ,... ,c_favorite_favorite_timestamp TEXT );.
            // Status, sync flag and timestamp are TEXT columns, so callers store them as strings
            // such as "0".
            return new StringBuilder()
                    .append(CREATE_TABLE).append(TABLE).append(" (")
                    .append(COLUMN_FAVORITE_UID).append(T_INTEGER).append(T_PRIMARY_KEY_AUTOINCREMENT).append(",")
                    .append(COLUMN_FAVORITE_DATE).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_DATE_CHANGE).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_TYPE).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_ID).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_DATA).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_URL).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_STATUS).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_IS_SYNC).append(T_TEXT).append(",")
                    .append(COLUMN_FAVORITE_FAVORITE_TIMESTAMP).append(T_TEXT)
                    .append(");")
                    .toString();
        }


        /**
         * Returns only a DROP TABLE IF EXISTS statement, which removes the table with every stored
         * favorite; IF EXISTS makes it a no-op when the table is absent, and recreating the table
         * needs createTable.
         */
        static public String updateTable() {
            return new StringBuilder()
                    .append("DROP TABLE IF EXISTS ").append(TABLE)
                    .toString();

        }

    }

    public static final class Notification {
        public static final String TABLE = "tbl_notification";

        public static final String COLUMN_UID = "c_id";
        public static final String COLUMN_MESSAGE = "c_message";
        public static final String COLUMN_TITLE = "c_title";
        public static final String COLUMN_NEW = "c_new";
        public static final String COLUMN_DATE = "c_date";

        static public String createTable() {
            // Yields CREATE TABLE tbl_notification (c_id INTEGER  PRIMARY KEY AUTOINCREMENT
            // ,c_title TEXT ,c_message TEXT ,c_date TEXT ,c_new TEXT );, so the new-flag column is
            // also stored as text.
            return CREATE_TABLE + TABLE + " ("
                    + COLUMN_UID + T_INTEGER
                    + T_PRIMARY_KEY_AUTOINCREMENT + ","
                    + COLUMN_TITLE + T_TEXT + ","
                    + COLUMN_MESSAGE + T_TEXT + ","
                    + COLUMN_DATE + T_TEXT + ","
                    + COLUMN_NEW + T_TEXT
                    + ");";


        }
    }

}
