/*
 * Stand-in for LitePal's org.litepal.LitePalApplication: LitePal is not served on Maven Central.
 * This is the project's own code, doing the real work over Android's SQLite, and it covers only
 * the members the app calls (plus getDatabase, which org.litepal.crud.DataSupport uses).
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePalApplication {

    /** File name of the one database, kept in the app's databases folder. */
    private static final String DATABASE_NAME = "litepal.db";

    private static Context context;

    private static SQLiteDatabase database;

    /**
     * Remembers the application context. Called from Application.onCreate. When the context is a
     * different one than before (under Robolectric every test makes a new Application), the
     * database opened for the previous context is closed and forgotten, so the next query opens
     * the database of the new context.
     */
    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (appContext != LitePalApplication.context) {
            closeDatabase();
            LitePalApplication.context = appContext;
        }
    }

    /**
     * The database of the context given to initialize, opened (and created) on first use.
     *
     * @throws IllegalStateException if initialize has not been called
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePalApplication.initialize(context) was not called");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    private static void closeDatabase() {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            database = null;
        }
    }
}
