/*
 * Test helpers drive Robolectric's loopers so that queued background and main-thread work runs.
 * They start SyncService as the system would, and they read or star rows through the app's content
 * resolver. Tests call sync or settle before asserting on provider or view state.
 */
package com.dorvivex.android.metalgauge;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.dorvivex.android.metalgauge.service.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app's background work and reads its provider. */
public final class TestSupport {

    /** Runs what the main looper and the background loopers (the service's worker) have queued. */
    public static void settle() {
        // The loop makes several rounds because work run on one looper can post more work to
        // another, and a single pass could leave those follow-ups queued.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is skipped here and idled on its own after the background
                // loopers.
                if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs SyncService as the system runs it. */
    public static void sync(Intent intent) {
        // Creating the service and then calling startCommand with flags 0 and start id 1 mirrors a
        // normal system start.
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        settle();
    }

    /**
     * This query asks for all columns with no selection, ordered by gauge ascending.
     */
    public static Cursor query(Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, "gauge ASC");
    }

    public static int count(Uri uri) {
        // The try-with-resources block closes the cursor once it has been counted.
        try (Cursor c = query(uri)) {
            return c.getCount();
        }
    }

    /**
     * The update sets only the starred flag on the given item URI.
     */
    public static void star(Uri gaugeUri) {
        final ContentValues values = new ContentValues();
        values.put("starred", 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(gaugeUri, values, null, null);
    }
}
