package app.coin.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ReportDatabase extends SQLiteOpenHelper {
    public static volatile ReportDatabase instance;
    public SQLiteDatabase dbHelper;
    public AtomicInteger mOpenCounter = new AtomicInteger(0);

    public ReportDatabase(Context context) {
        super(context, "lucky_coin_report.db", null, 1);
    }

    public static ReportDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportDatabase.class) {
                if (instance == null) {
                    instance = new ReportDatabase(context);
                }
            }
        }
        return instance;
    }

    // Opens the writable database on the first open or when none is held yet
    public final SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1 || dbHelper == null) {
            dbHelper = getWritableDatabase();
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report_event (_id INTEGER PRIMARY KEY AUTOINCREMENT ,event_key TEXT NOT NULL ,event_extra_events TEXT ,event_timestamp LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
