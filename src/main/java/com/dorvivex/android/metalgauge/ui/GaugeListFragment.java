/*
 * Lists gauge rows from the URI in the fragment arguments, sorted by gauge, and opens the carbon
 * detail view for a tapped row. restartQuery starts an asynchronous query, and onQueryComplete
 * hands the resulting cursor to a CursorAdapter through setCursor. While the fragment is resumed,
 * a content observer requeries the cursor whenever carbon rows change. A self-rescheduling task
 * also redraws the list just after each 15 minute boundary of uptime, and onPause stops both.
 */
package com.dorvivex.android.metalgauge.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.app.ListFragment;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract;
import com.dorvivex.android.metalgauge.util.QueryHandler;

/**
 * A simple {@link ListFragment} that displays a list of carbon steel gauges.
 */
public class GaugeListFragment extends ListFragment implements QueryHandler.AsyncQueryListener {

    /**
     * Current list cursor; it is managed by the activity once set, and restartQuery closes it
     * before starting a new query.
     */
    private Cursor cursor;
    private QueryHandler queryHandler;
    private CursorAdapter adapter;

    /**
     * Position of the last tapped row, or -1 for none; cleared on every restartQuery and saved in
     * onSaveInstanceState.
     */
    private int checkedPosition = -1;
    /**
     * Limits setEmptyText to the first onActivityCreated of this instance.
     */
    private boolean emptyMessageShown = false;

    // Handler that queues periodic list refreshing.
    private Handler handler = new Handler();

    /**
     * Each change under the carbon content URI requeries the current cursor so the list shows new
     * values; nothing happens before the first query returns.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (cursor != null) {
                cursor.requery();
            }
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Refresh again shortly after the next 15 minute boundary
            long now = ((SystemClock.uptimeMillis() / 900000) + 1) * 900000;
            handler.postAtTime(refreshTask, now + 5000);
        }
    };

    /**
     * Handing the cursor to the activity ties it to the activity lifecycle; changeCursor also
     * closes any cursor the adapter held before.
     */
    private void setCursor(Cursor cursor) {
        this.cursor = cursor;
        getActivity().startManagingCursor(this.cursor);
        adapter.changeCursor(this.cursor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Single choice lets onListItemClick keep the tapped row highlighted.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (!emptyMessageShown) {
            setEmptyText(getString(R.string.empty_sheets));
            emptyMessageShown = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before restartQuery, which cancels and starts queries on it.
        queryHandler = new QueryHandler(getActivity().getContentResolver(), this);
        restartQuery(getArguments());
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (getActivity() == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        switch (token) {
            // A matching token binds the cursor; any other token is logged and its cursor closed.
            case GAUGE_LIST_TOKEN:
                setCursor(cursor);
                break;
            default:
                Log.d("Gauges/onQueryComplete", "Query complete, Not Actionable: " + token);
                cursor.close();
                break;
        }
    }

    private class GaugeAdapter extends CursorAdapter {
        public GaugeAdapter(Context context) {
            // Starts with no cursor; rows appear once setCursor passes one in.
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_gauge, parent, false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView title = (TextView) view.findViewById(R.id.keg_title);
            TextView subtitle = (TextView) view.findViewById(R.id.keg_subtitle);
            TextView metricView = (TextView) view.findViewById(R.id.gauge_metric);

            // Reads columns by position, so these indexes rely on the GaugeListColumns order: 1
            // gauge, 2 thickness, 3 metric, 4 starred.
            String titleString = cursor.getString(1);
            String subtitleString = cursor.getString(2);
            String metric = cursor.getString(3);

            title.setText(titleString);
            // A thickness of "0.25" shows as "0.25in" and a metric value of "6" as "6mm".
            subtitle.setText(subtitleString + "in");
            metricView.setText(metric + "mm");

            final boolean starred = cursor.getInt(4) != 0;
            View starButton = view.findViewById(R.id.star_button);
            // INVISIBLE rather than GONE keeps the star's space, so rows line up whether or not
            // they are starred.
            starButton.setVisibility(starred ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private interface GaugeListColumns {
        String[] columns = {
                "_id",
                "gauge",
                "thickness",
                "metric",
                "starred"
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter returns its cursor moved to this row, so the gauge column is read for the
        // tapped item.
        Cursor c = (Cursor) adapter.getItem(position);

        // Launch viewer for the selected gauge
        Uri gaugeUri = MetalGaugeContract.CarbonContract.buildUri(c.getString(c.getColumnIndex("gauge")));
        // The detail URI is built from the carbon contract, whatever URI the list was queried
        // with.
        final Intent intent = new Intent(Intent.ACTION_VIEW, gaugeUri);
        ((BaseGaugeActivity) getActivity()).launchIntent(intent);

        getListView().setItemChecked(position, true);
        checkedPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh chain and change notifications while the fragment is paused.
        handler.removeCallbacks(refreshTask);
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the refresh at once; the task then reschedules itself.
        handler.post(refreshTask);

        // Watch for gauge changes
        final ContentResolver resolver = getActivity().getContentResolver();
        resolver.registerContentObserver(MetalGaugeContract.CarbonContract.contentUri, true, contentObserver);
        if (cursor != null) {
            // Picks up any changes made while the observer was unregistered.
            cursor.requery();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("checkedPosition", checkedPosition);
    }

    private static final int GAUGE_LIST_TOKEN = 1;

    public void restartQuery(Bundle args) {
        if (cursor != null) {
            // The old cursor is released from the activity before closing, so the activity does
            // not requery it later.
            getActivity().stopManagingCursor(cursor);
            cursor.close();
            cursor = null;
        }

        checkedPosition = -1;
        setListAdapter(null);
        // Cancels a pending list query so an old result cannot bind after the restart.
        queryHandler.cancelOperation(GAUGE_LIST_TOKEN);

        Uri gaugesUri = BaseGaugeActivity.bundleToIntent(args).getData();
        if (gaugesUri == null) {
            // Without a data URI the list keeps no adapter and no query starts.
            return;
        }
        adapter = new GaugeAdapter(getActivity());
        setListAdapter(adapter);

        // Null selection and selection arguments fetch every row of gaugesUri, sorted by gauge
        // ascending.
        queryHandler.startQuery(GAUGE_LIST_TOKEN, null, gaugesUri, GaugeListColumns.columns,
                null, null, "gauge ASC");
    }
}
