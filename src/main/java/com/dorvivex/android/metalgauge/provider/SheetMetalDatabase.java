/*
 * Opens sheetmetal.db and creates three tables of identical shape, stainless, aluminum and carbon,
 * each with an autoincrement _id and one row per gauge holding thickness, metric value, a starred
 * flag and an updated time. SheetMetalProvider holds one instance and takes its readable and
 * writable database handles from it.
 */
package com.dorvivex.android.metalgauge.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SheetMetalDatabase extends SQLiteOpenHelper {
    private static final int VER_LAUNCH = 1;

    private static final int VER_CURRENT = 1;

    public SheetMetalDatabase(Context context) {
        super(context, "sheetmetal.db", null, VER_CURRENT);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (gauge) ON CONFLICT REPLACE makes inserting an existing gauge delete the old row
        // and add a new one, which gets a fresh _id and starred 0 unless the values supply it.
        db.execSQL("CREATE TABLE stainless (_id INTEGER PRIMARY KEY AUTOINCREMENT,gauge INTEGER NOT NULL,thickness DOUBLE NOT NULL,metric DOUBLE NOT NULL,starred INTEGER NOT NULL DEFAULT 0,updated INTEGER,UNIQUE (gauge) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE aluminum (_id INTEGER PRIMARY KEY AUTOINCREMENT,gauge INTEGER NOT NULL,thickness DOUBLE NOT NULL,metric DOUBLE NOT NULL,starred INTEGER NOT NULL DEFAULT 0,updated INTEGER,UNIQUE (gauge) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE carbon (_id INTEGER PRIMARY KEY AUTOINCREMENT,gauge INTEGER NOT NULL,thickness DOUBLE NOT NULL,metric DOUBLE NOT NULL,starred INTEGER NOT NULL DEFAULT 0,updated INTEGER,UNIQUE (gauge) ON CONFLICT REPLACE)");
    }

    /** {@inheritDoc} */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("KegbotDatabase", "onUpgrade() from " + oldVersion + " to " + newVersion);
        // The VER_LAUNCH branch leaves version unchanged, so only an oldVersion of 1 skips the
        // drop; any other oldVersion makes all three tables dropped and recreated empty.
        int version = oldVersion;
        if (version == VER_LAUNCH) {
            version = VER_LAUNCH;
        }

        Log.d("KegbotDatabase", "after upgrade logic, at version " + version);
        if (version != VER_CURRENT) {
            Log.w("KegbotDatabase", "Destroying old data during upgrade");

            db.execSQL("DROP TABLE IF EXISTS stainless");
            db.execSQL("DROP TABLE IF EXISTS aluminum");
            db.execSQL("DROP TABLE IF EXISTS carbon");
            onCreate(db);
        }
    }
}
