/*
 * Lists aluminum gauges from the URI in the fragment arguments and opens a gauge when its row is
 * tapped. onCreate calls loadGauges, which builds a GaugeAdapter and starts an async query with
 * token 1. onQueryComplete hands the resulting cursor to swapCursor, which puts it into the
 * adapter. While the fragment is resumed, a content observer requeries the cursor whenever data
 * under the aluminum content URI changes, and refreshTask redraws the list every quarter hour.
 */
package com.dorvivex.android.metalgauge.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.app.ListFragment;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;

import com.dorvivex.android.metalgauge.util.QueryHandler;

/**
 * A list of aluminum gauges loaded from the content provider.
 */
public class AluminumListFragment extends ListFragment implements
        QueryHandler.AsyncQueryListener {

    private CursorAdapter adapter;
    private int checkedPosition = -1;
private QueryHandler loader;

/**
 * Guards setEmptyText so it runs only once per fragment instance, even if onActivityCreated runs
 * again.
 */
private boolean emptyShown = false;

private Handler handler = new Handler();

private Cursor cursor;

/**
 * Created with a Handler on the thread that builds the fragment, so onChange and the requery run
 * on that thread.
 */
private ContentObserver contentObserver = new ContentObserver(
        new Handler()) {
@Override
public void onChange(boolean selfChange) {
    if (cursor != null){
        cursor.requery();
    }
}
};

/**
 * Example of the scheduling: at an uptime of 1,000,000 ms, 1,000,000 / 900,000 = 1, plus 1 is 2,
 * and 2 × 900,000 gives 1,800,000, so the next run is at 1,805,000.
 */
private Runnable refreshTask = new Runnable() {
@Override
public void run() {
    if (adapter != null) {
        adapter.notifyDataSetChanged();
    }
    // Run again five seconds after the next quarter hour.
    long nextQuarter = (SystemClock.uptimeMillis() / 900000 + 1) * 900000;
    // postAtTime uses the same uptime base. The task reposts itself on every run, so it keeps
    // running until removeCallbacks in onPause.
    handler.postAtTime(refreshTask, nextQuarter + 5000);
}
};

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final ListView lv = getListView();
    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    if (!emptyShown) {
        // Set the empty text only once
        this.setEmptyText(getString(com.dorvivex.android.metalgauge.R.string.empty_sheets));
        emptyShown = true;
    }

}

/**
 * startManagingCursor ties the cursor to the activity, and changeCursor closes the cursor the
 * adapter held before.
 */
private void swapCursor(Cursor cursor) {
    this.cursor = cursor;
    getActivity().startManagingCursor(this.cursor);
    adapter.changeCursor(this.cursor);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.loader = new QueryHandler(getActivity().getContentResolver(), this);

    this.loadGauges(getArguments());
}

/** {@inheritDoc} */
@Override
public void onQueryComplete(int token, Object cookie, Cursor cursor) {
    // Ignore when no UI
    if (getActivity() == null) {
        if (cursor != null) cursor.close();
        return;
    }

    // Only token 1 results are shown; any other token is logged and its cursor closed.
    if (token == 1) {
        swapCursor(cursor);
    } else {
        Log.d("Gauges/onQueryComplete", "Query complete, Not Actionable: "+token);
        cursor.close();
    }
}

/**
 * Binds columns by index, so the order in GaugeProjection must match: 1 gauge, 2 thickness, 3
 * metric, 4 starred.
 */
private class GaugeAdapter extends CursorAdapter {

    public GaugeAdapter(Context context) {
        super(context, null);
    }

    /** {@inheritDoc} */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return getActivity().getLayoutInflater()
                .inflate(com.dorvivex.android.metalgauge.R.layout.list_item_gauge, parent, false);
    }

    /** {@inheritDoc} */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TextView textView1 = (TextView) view.findViewById(com.dorvivex.android.metalgauge.R.id.keg_title);
        final TextView textView2 = (TextView) view.findViewById(com.dorvivex.android.metalgauge.R.id.keg_subtitle);
        final TextView textView3 = (TextView) view.findViewById(com.dorvivex.android.metalgauge.R.id.gauge_metric);

        final String gauge = cursor.getString(1);
        final String thickness = cursor.getString(2);
        final String metric = cursor.getString(3);
        
        textView1.setText(gauge);
        // Units are appended as plain suffixes; for example, thickness "0.05" shows as "0.05in"
        // and metric "1.27" as "1.27mm".
        textView2.setText(thickness+"in");
        textView3.setText(metric+"mm");

        // Handle star display
        final boolean starred = cursor.getInt(4) != 0;
        // INVISIBLE rather than GONE keeps the star's space, so rows line up whether or not they
        // are starred.
        view.findViewById(com.dorvivex.android.metalgauge.R.id.star_button).setVisibility(
                starred ? View.VISIBLE : View.INVISIBLE);

    }
}

/**
 * Opens the clicked gauge and marks its row as checked.
 */
@Override
public void onListItemClick(ListView l, View v, int position, long id) {

    final Intent intent = new Intent();

    // getItem returns the adapter's cursor moved to the clicked position, so the gauge column is
    // read from that row.
    final Cursor cursor = (Cursor) adapter.getItem(position);
    final String gaugeId = (cursor.getString(cursor.getColumnIndex("gauge")));

    final Uri gauge = AluminumContract.buildUri(gaugeId);

    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(gauge);

    ((BaseGaugeActivity) getActivity()).launchIntent(intent);

    // Recorded so that onSaveInstanceState can save it under "checkedPosition".
    getListView().setItemChecked(position, true);
    checkedPosition = position;

}


@Override
public void onPause() {
    super.onPause();
    // Must stay paired with the post and the registration in onResume. Otherwise refreshTask keeps
    // reposting itself.
    handler.removeCallbacks(refreshTask);
    getActivity().getContentResolver().unregisterContentObserver(
            contentObserver);
}

@Override
public void onResume() {
    super.onResume();
    // post runs refreshTask at once, and each run schedules the next one.
    handler.post(refreshTask);
    // Passing true also reports changes on URIs below the content URI, such as a single gauge row.
    getActivity().getContentResolver().registerContentObserver(
            AluminumContract.contentUri, true, contentObserver);
    // The requery picks up changes made while the fragment was paused and the observer was
    // unregistered.
    if (cursor != null) cursor.requery();
}

/** {@inheritDoc} */
@Override
public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("checkedPosition", checkedPosition);
}

public void loadGauges(Bundle data) {

    // The old cursor is released from activity management before it is closed, so the activity no
    // longer deactivates or requeries it.
    if (cursor != null){
        getActivity().stopManagingCursor(cursor);
        cursor.close();
        cursor = null;
    }

    checkedPosition = -1;
    setListAdapter(null);
    // Cancelling token 1 stops a query from an earlier call from delivering its cursor after this
    // reset.
    loader.cancelOperation(1);

    final Intent intent = BaseGaugeActivity.bundleToIntent(data);
    final Uri gaugesUri = intent.getData();

    // Without a URI, the list is left with no adapter.
    if (gaugesUri == null) return;

    adapter = new GaugeAdapter(getActivity());
    String[] projection = GaugeProjection.columns;

    setListAdapter(adapter);

    final String sortOrder = "gauge ASC";

    // Start background query to load the gauge list
    loader.startQuery(1, null, gaugesUri, projection, null,
            null, sortOrder);
}


private interface GaugeProjection {
    String[] columns =
            {
                    BaseColumns._ID,
                    "gauge",
                    "thickness",
                    "metric",
                    "starred"
            };
}
}
