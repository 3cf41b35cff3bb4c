package fr.mivaro.lapostemobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Opens the app's database. The tables are those listed in DatabaseDefinition.Tables; their SQL
 * comes from the static methods named by CREATE_SQL and UPDATE_SQL.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, DatabaseDefinition.DATABASE_NAME, null, DatabaseDefinition.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : DatabaseDefinition.Tables) {
            db.execSQL(getSql(table, DatabaseDefinition.CREATE_SQL));
        }
    }

    /**
     * A table with an update method is updated (its rows dropped) and created again; a table
     * without one is kept as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : DatabaseDefinition.Tables) {
            String updateSql = getSql(table, DatabaseDefinition.UPDATE_SQL);
            if (updateSql != null) {
                Timber.i(DatabaseManager.TAG + " : upgrade " + oldVersion + " -> " + newVersion + ": " + updateSql);
                db.execSQL(updateSql);
                db.execSQL(getSql(table, DatabaseDefinition.CREATE_SQL));
            }
        }
    }

    /**
     * @return the SQL built by the table's static method, or null when the table has no such method
     */
    private static String getSql(Class<?> table, String methodName) {
        try {
            Method method = table.getDeclaredMethod(methodName);
            return (String) method.invoke(null);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build the SQL of " + table.getSimpleName(), e);
        }
    }
}
