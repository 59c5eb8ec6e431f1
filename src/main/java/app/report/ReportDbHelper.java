/*
 * Opens the SQLite database that holds report events waiting for upload, at schema version 1, as a
 * single shared instance. onCreate builds the report_event table with an autoincrement id, the
 * event key, optional extras as JSON text and a timestamp. onUpgrade does nothing.
 */
package app.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {

    public static volatile ReportDbHelper instance = null;

    public ReportDbHelper(Context context) {
        super(context, "fun_report_sdk_v2.db", null, 1);
    }

    public static ReportDbHelper getInstance(Context context) {
        // Double-checked locking on the volatile field creates a single helper even when several
        // threads call this at once.
        if (instance == null) {
            synchronized (ReportDbHelper.class) {
                if (instance == null) {
                    instance = new ReportDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report_event (_id INTEGER PRIMARY KEY AUTOINCREMENT ,event_key TEXT NOT NULL ,event_extra_events TEXT ,event_timestamp LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
