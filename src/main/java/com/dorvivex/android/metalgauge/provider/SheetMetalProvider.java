/*
 * Serves the three metal tables as a ContentProvider: a static UriMatcher turns each Uri into a
 * code, buildQuery maps that code to a SelectionBuilder for reads, buildSelection does the same
 * for update and delete, and insert switches on the code itself. Reads use the helper's readable
 * database and writes its writable one. Each write notifies observers of the request Uri and each
 * query cursor is registered on its Uri. applyBatch runs a list of operations in one transaction
 * on the same database.
 */
package com.dorvivex.android.metalgauge.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;
import com.dorvivex.android.metalgauge.util.SelectionBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class SheetMetalProvider extends ContentProvider {

    /**
     * Evaluated once at class load, so changing the tag's log level later has no effect until the
     * process restarts.
     */
    private static final boolean DEBUG = Log.isLoggable("ScheduleProvider", Log.VERBOSE);

    /**
     * Set in onCreate; the helper opens the database only when a method first asks for it.
     */
    private SheetMetalDatabase dbHelper;

    /**
     * buildUriMatcher runs before the code fields below in text order, which works because they
     * are compile-time constants that Java inlines.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Each table uses a base code, base+2 for one gauge and base+3 for starred rows; the values
     * only need to be distinct.
     */
    private static final int STAINLESS = 100;
    private static final int STAINLESS_ID = 102;
    private static final int STAINLESS_FAVORITES = 103;

    private static final int ALUMINUM = 200;
    private static final int ALUMINUM_ID = 202;
    private static final int ALUMINUM_FAVORITES = 203;

    private static final int CARBON = 300;
    private static final int CARBON_ID = 302;
    private static final int CARBON_FAVORITES = 303;


    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = MetalGaugeContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, "stainless", STAINLESS);
        // Added before the wildcard because UriMatcher tries children in the order they were
        // added, so "stainless/starred" yields the favorites code instead of a gauge "starred";
        // the other two tables follow the same order.
        matcher.addURI(authority, "stainless/starred", STAINLESS_FAVORITES);
        matcher.addURI(authority, "stainless/*", STAINLESS_ID);
        matcher.addURI(authority, "aluminum", ALUMINUM);
        matcher.addURI(authority, "aluminum/starred", ALUMINUM_FAVORITES);
        matcher.addURI(authority, "aluminum/*", ALUMINUM_ID);
        matcher.addURI(authority, "carbon", CARBON);
        matcher.addURI(authority, "carbon/starred", CARBON_FAVORITES);
        matcher.addURI(authority, "carbon/*", CARBON_ID);
        return matcher;
    }

    /**
     * Selection for update and delete: the table alone, or the table with gauge=? bound to the
     * Uri's gauge. Starred codes have no case here, so update or delete on a starred Uri reaches
     * the default and throws.
     */
    private SelectionBuilder buildSelection(Uri uri) {
        final SelectionBuilder selection = new SelectionBuilder();
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case STAINLESS: {
                return selection.table("stainless");
            }
            case STAINLESS_ID: {
                final String gauge = StainlessContract.getGaugeFromUri(uri);
                // The gauge is bound as text; SQLite applies the INTEGER column's numeric affinity
                // to it, so "14" matches a stored 14.
                return selection.table("stainless")
                        .where("gauge=?", gauge);
            }
            case ALUMINUM: {
                return selection.table("aluminum");
            }
            case ALUMINUM_ID: {
                final String gauge = AluminumContract.getGaugeFromUri(uri);
                return selection.table("aluminum")
                        .where("gauge=?", gauge);
            }
            case CARBON: {
                return selection.table("carbon");
            }
            case CARBON_ID: {
                final String gauge = CarbonContract.getGaugeFromUri(uri);
                return selection.table("carbon")
                        .where("gauge=?", gauge);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Read-side counterpart that takes the code already matched by query; unlike buildSelection it
     * accepts the starred codes, filtering on starred=1, and qualifies gauge with the table name.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        final SelectionBuilder query = new SelectionBuilder();
        switch (match) {
            case STAINLESS: {
                return query.table("stainless")
                        .mapToTable(BaseColumns._ID, "stainless");
            }
            case STAINLESS_FAVORITES: {
                return query.table("stainless")
                        .mapToTable(BaseColumns._ID, "stainless")
                        .where("starred=1");
            }
            case STAINLESS_ID: {
                final String gauge = StainlessContract.getGaugeFromUri(uri);
                return query.table("stainless")
                        .mapToTable(BaseColumns._ID, "stainless")
                        .where("stainless.gauge=?", gauge);
            }
            case ALUMINUM: {
                return query.table("aluminum")
                        .mapToTable(BaseColumns._ID, "aluminum");
            }
            case ALUMINUM_FAVORITES: {
                return query.table("aluminum")
                        .mapToTable(BaseColumns._ID, "aluminum")
                        .where("starred=1");
            }
            case ALUMINUM_ID: {
                final String gauge = AluminumContract.getGaugeFromUri(uri);
                return query.table("aluminum")
                        .mapToTable(BaseColumns._ID, "aluminum")
                        .where("aluminum.gauge=?", gauge);
            }
            case CARBON: {
                return query.table("carbon")
                        .mapToTable(BaseColumns._ID, "carbon");
            }
            case CARBON_FAVORITES: {
                return query.table("carbon")
                        .mapToTable(BaseColumns._ID, "carbon")
                        .where("starred=1");
            }
            case CARBON_ID: {
                final String gauge = CarbonContract.getGaugeFromUri(uri);
                return query.table("carbon")
                        .mapToTable(BaseColumns._ID, "carbon")
                        .where("carbon.gauge=?", gauge);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        dbHelper = new SheetMetalDatabase(context);
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Each operation calls back into this provider's insert, update or delete, which call
        // getWritableDatabase again and receive the same open database, so their writes join this
        // transaction.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i=0;i<size;i++) {
                // Passing the results array lets an operation resolve back-references to results
                // of earlier operations in the batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if no operation threw; otherwise endTransaction in the finally block
            // rolls back the whole batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Starred Uris return their table's dir type because they list rows of that table; gauge
        // Uris are single items.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case STAINLESS:
                return "vnd.android.cursor.dir/vnd.metalgauge.stainless";
            case STAINLESS_FAVORITES:
                return "vnd.android.cursor.dir/vnd.metalgauge.stainless";
            case STAINLESS_ID:
                return "vnd.android.cursor.item/vnd.metalgauge.stainless";
            case ALUMINUM:
                return "vnd.android.cursor.dir/vnd.metalgauge.aluminum";
            case ALUMINUM_FAVORITES:
                return "vnd.android.cursor.dir/vnd.metalgauge.aluminum";
            case ALUMINUM_ID:
                return "vnd.android.cursor.item/vnd.metalgauge.aluminum";
            case CARBON:
                return "vnd.android.cursor.dir/vnd.metalgauge.carbon";
            case CARBON_FAVORITES:
                return "vnd.android.cursor.dir/vnd.metalgauge.carbon";
            case CARBON_ID:
                return "vnd.android.cursor.item/vnd.metalgauge.carbon";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DEBUG) Log.v("ScheduleProvider", "insert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the three table codes accept inserts; gauge and starred Uris reach the default and
        // throw.
        final int uriMatch = URI_MATCHER.match(uri);
        switch (uriMatch) {
            case STAINLESS: {
                // Missing gauge, thickness or metric violates NOT NULL and makes insertOrThrow
                // throw SQLException; an existing gauge replaces its row through the unique
                // constraint.
                db.insertOrThrow("stainless", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // Built from the gauge value rather than the new _id, so it is the form that
                // getGaugeFromUri and the STAINLESS_ID case read back.
                return StainlessContract.buildUri(values.getAsString("gauge"));
            }
            case ALUMINUM: {
                db.insertOrThrow("aluminum", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return AluminumContract.buildUri(values.getAsString("gauge"));
            }
            case CARBON: {
                db.insertOrThrow("carbon", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return CarbonContract.buildUri(values.getAsString("gauge"));
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DEBUG) Log.v("ScheduleProvider", "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int rowsUpdated = buildSelection(uri).where(selection, selectionArgs)
                .update(db, values);
        // Sent whatever rowsUpdated is, so even an update that matched 0 rows triggers observers
        // of the Uri.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DEBUG) Log.v("ScheduleProvider", "delete(uri=" + uri + ")");
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int rowsDeleted = buildSelection(uri).where(selection, selectionArgs)
                .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /** {@inheritDoc} */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (DEBUG) Log.v("ScheduleProvider", "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = URI_MATCHER.match(uri);
        // The match computed above is passed in, so buildQuery does not repeat the lookup; an
        // unmatched Uri gives NO_MATCH, which falls to its default and throws.
        final Cursor cursor = buildQuery(uri, match).where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        // Registers the cursor on the request Uri so notifyChange calls from the write methods can
        // reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** {@inheritDoc} */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No Uri serves files; every call throws.
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
}
