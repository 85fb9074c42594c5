/*
 * Exercises the gauge content provider through the app's ContentResolver under Robolectric. The
 * tests cover inserts, item and starred queries, updates, deletes, change notification, MIME
 * types, batch atomicity, refused URIs, replacement of an existing gauge, and the ANDing of a
 * caller's selection with the URI's own filter. Rows are built with the gauge and starred helpers.
 * The counts the tests assert assume each test starts with empty tables.
 */
package com.dorvivex.android.metalgauge.provider;

import static com.dorvivex.android.metalgauge.TestSupport.count;
import static com.dorvivex.android.metalgauge.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SheetMetalProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a complete row from gauge and thickness. Metric is fixed at 1.0 and no test checks
     * it.
     */
    private static ContentValues gauge(String gauge, String thickness) {
        final ContentValues values = new ContentValues();
        values.put("gauge", gauge);
        values.put("thickness", thickness);
        values.put("metric", "1.0");
        return values;
    }

    /**
     * Values that set only the starred flag, for use in updates.
     */
    private static ContentValues starred(int starred) {
        final ContentValues values = new ContentValues();
        values.put("starred", starred);
        return values;
    }

    @Test
    public void insertQueryUpdateDelete() {
        // Insert returns the item URI keyed by the gauge string rather than a row id, so it equals
        // buildUri("16").
        assertEquals(CarbonContract.buildUri("16"),
                resolver.insert(CarbonContract.contentUri, gauge("16", "0.0598")));
        resolver.insert(CarbonContract.contentUri, gauge("18", "0.0478"));
        assertEquals(2, count(CarbonContract.contentUri));

        // An item URI selects the single row whose gauge matches its last path segment.
        try (Cursor c = query(CarbonContract.buildUri("18"))) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("0.0478", c.getString(c.getColumnIndex("thickness")));
        }

        // The starred URI lists only rows whose starred flag is set. Nothing is starred yet, so it
        // is empty.
        assertEquals(0, count(CarbonContract.starredUri));
        // The update reports one affected row. After it, gauge 16 is the only starred row.
        assertEquals(1, resolver.update(CarbonContract.buildUri("16"), starred(1), null, null));
        try (Cursor c = query(CarbonContract.starredUri)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("16", c.getString(c.getColumnIndex("gauge")));
        }

        // Deleting through the item URI removes one row and leaves gauge 18.
        assertEquals(1, resolver.delete(CarbonContract.buildUri("16"), null, null));
        assertEquals(1, count(CarbonContract.contentUri));
    }

    @Test
    public void queriedCursorHearsLaterChanges() {
        resolver.insert(CarbonContract.contentUri, gauge("16", "0.0598"));
        try (Cursor c = query(CarbonContract.contentUri)) {
            final boolean[] changed = {false};
            // A null handler makes onChange run on the notifying thread, so the flag can be read
            // right after update with no looper idling.
            c.registerContentObserver(new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    changed[0] = true;
                }
            });
            resolver.update(CarbonContract.buildUri("16"), starred(1), null, null);
            assertTrue(changed[0]);
        }
    }

    @Test
    public void types() {
        assertEquals("vnd.android.cursor.dir/vnd.metalgauge.stainless",
                resolver.getType(StainlessContract.contentUri));
        assertEquals("vnd.android.cursor.dir/vnd.metalgauge.aluminum",
                resolver.getType(AluminumContract.starredUri));
        assertEquals("vnd.android.cursor.item/vnd.metalgauge.carbon",
                resolver.getType(CarbonContract.buildUri("16")));
    }

    @Test
    public void failedBatchLeavesNothing() {
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(StainlessContract.contentUri)
                .withValues(gauge("16", "0.0625")).build());
        // No thickness: the NOT NULL column refuses the row.
        batch.add(ContentProviderOperation.newInsert(StainlessContract.contentUri)
                .withValue("gauge", "18").withValue("metric", "1.27").build());
        // Exception.class accepts whatever exception type the failed batch raises.
        assertThrows(Exception.class,
                () -> resolver.applyBatch(MetalGaugeContract.CONTENT_AUTHORITY, batch));
        assertEquals(0, count(StainlessContract.contentUri));
    }

    @Test
    public void refusals() {
        // brass is a path segment that matches no table.
        final Uri unknown = Uri.parse("content://" + MetalGaugeContract.CONTENT_AUTHORITY + "/brass");
        assertThrows(UnsupportedOperationException.class, () -> query(unknown));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));
        // Inserts are accepted only on a table URI. Item and starred URIs refuse them, and a
        // starred URI also refuses update and delete.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(CarbonContract.buildUri("16"), gauge("16", "0.0598")));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(CarbonContract.starredUri, gauge("16", "0.0598")));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(AluminumContract.starredUri, starred(0), null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.delete(AluminumContract.starredUri, null, null));
    }

    @Test
    public void insertOfAnExistingGaugeReplacesIt() {
        resolver.insert(AluminumContract.contentUri, gauge("16", "0.05"));
        resolver.insert(AluminumContract.contentUri, gauge("16", "0.0508"));
        try (Cursor c = query(AluminumContract.contentUri)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("0.0508", c.getString(c.getColumnIndex("thickness")));
        }
    }

    @Test
    public void callerSelectionIsAndedWithTheUrisOwn() {
        resolver.insert(CarbonContract.contentUri, gauge("16", "0.0598"));
        resolver.insert(CarbonContract.contentUri, gauge("18", "0.0478"));
        final String thicker = "thickness > ?";
        final String[] args = {"0.05"};

        // Gauge 18 has thickness 0.0478, which is not above 0.05, so its item filter ANDed with
        // the caller's clause matches nothing. Gauge 16, at 0.0598, matches and gets starred.
        assertEquals(0, resolver.update(CarbonContract.buildUri("18"), starred(1), thicker, args));
        assertEquals(1, resolver.update(CarbonContract.buildUri("16"), starred(1), thicker, args));
        // Only gauge 16 is starred, so adding gauge = 18 to the starred filter leaves no rows.
        try (Cursor c = resolver.query(CarbonContract.starredUri, new String[]{"_id", "gauge"},
                "gauge = ?", new String[]{"18"}, null)) {
            assertEquals(0, c.getCount());
        }
        // The projection is _id then gauge, so column 1 holds the gauge.
        try (Cursor c = resolver.query(CarbonContract.contentUri, new String[]{"_id", "gauge"},
                thicker, args, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("16", c.getString(1));
        }
        // On the table URI, the caller's selection is the only filter, so exactly gauge 18 is
        // deleted.
        assertEquals(1, resolver.delete(CarbonContract.contentUri, "gauge = ?", new String[]{"18"}));
        assertEquals(1, count(CarbonContract.contentUri));
    }
}
