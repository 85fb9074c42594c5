package com.dorvivex.android.metalgauge.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * {@link AsyncQueryHandler} that hands each query result to an {@link AsyncQueryListener}.
 */
public class QueryHandler extends AsyncQueryHandler {

    /**
     * Results arrive on the looper of the thread that created the handler.
     */
    public interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    private final AsyncQueryListener listener;

    public QueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
        super(resolver);
        this.listener = listener;
    }

    /** Starts a query of the given columns of the URI. */
    public void queryUri(int token, Uri uri, String[] projection) {
        // No selection, arguments or sort order, and the cookie is null.
        startQuery(token, null, uri, projection, null, null, null);
    }

    /** Starts an update of the URI with the values. */
    public void updateUri(Uri uri, ContentValues values) {
        // Token 0 and no cookie. The update count never reaches the listener.
        startUpdate(0, null, uri, values, null, null);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The listener takes ownership of the cursor and must close it.
        listener.onQueryComplete(token, cookie, cursor);
    }
}
