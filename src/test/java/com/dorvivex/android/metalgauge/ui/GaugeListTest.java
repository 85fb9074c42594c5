/*
 * Checks the carbon and aluminum list screens after a sync with one gauge starred. The rows must
 * run in rising gauge order with the expected first and last text, and only the starred row may
 * show its star. Clicking a row must start an intent that resolves to the matching detail
 * activity. Reloading through the list fragment must close the previous cursor and keep the same
 * row count.
 */
package com.dorvivex.android.metalgauge.ui;

import static com.dorvivex.android.metalgauge.TestSupport.settle;
import static com.dorvivex.android.metalgauge.TestSupport.star;
import static com.dorvivex.android.metalgauge.TestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class GaugeListTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the list as Home does, checks its first and last rows and the starred one, then
     * clicks a row and follows its intent, typed by the provider, to the detail activity.
     */
    private Activity checkList(Class<? extends Activity> listActivity, Uri contentUri, String starred,
                               String first, String last, Class<? extends Activity> detail) {
        // The sync and the star happen before the activity is built, so the list's first query
        // already sees the starred gauge. The item URI is the table URI plus the gauge segment.
        sync(new Intent());
        star(Uri.withAppendedPath(contentUri, starred));
        final Activity activity = Robolectric.buildActivity(listActivity,
                new Intent(Intent.ACTION_VIEW, contentUri)).setup().get();
        settle();
        final ListView list = activity.findViewById(android.R.id.list);
        // First and last rows are compared as title, subtitle and metric joined by single spaces.
        final int rows = list.getAdapter().getCount();
        assertEquals(first, row(list, 0));
        assertEquals(last, row(list, rows - 1));
        int previous = 0;
        // Gauges are parsed as integers and must rise strictly. This catches both bad ordering,
        // such as text order putting 16 before 7, and duplicate rows. previous starts at 0, which
        // is below any gauge.
        for (int i = 0; i < rows; i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final int gauge = Integer.parseInt(text(row, R.id.keg_title));
            assertTrue(gauge > previous);
            previous = gauge;
            final boolean isStarred = text(row, R.id.keg_title).equals(starred);
            // Unstarred rows hide the star with INVISIBLE, not GONE, so the test checks the exact
            // value.
            assertEquals(isStarred ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.star_button).getVisibility());
        }

        // The click goes to position 1, the second row, with row id 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.withAppendedPath(contentUri, text(list.getAdapter().getView(1, null, list),
                R.id.keg_title)), intent.getData());
        // The started intent carries only a data URI. resolveType asks the provider for the item
        // MIME type so that the package manager can match the detail activity's intent filter.
        intent.setDataAndType(intent.getData(), intent.resolveType(activity));
        assertEquals(detail.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return activity;
    }

    /** Reloads the list through its fragment and checks that the old cursor is closed. */
    @SuppressWarnings("unchecked")
    private static <F> void assertReloadClosesOldCursor(Activity activity, Consumer<F> reload) {
        final ListView list = activity.findViewById(android.R.id.list);
        // The current cursor is kept so the test can check that it is closed once the reload swaps
        // in a new one.
        final Cursor old = ((CursorAdapter) list.getAdapter()).getCursor();
        final int rows = list.getAdapter().getCount();
        // The fragment is looked up in root_container. The unchecked cast lets each test pass a
        // lambda typed to its own fragment class.
        reload.accept((F) activity.getFragmentManager().findFragmentById(R.id.root_container));
        settle();
        assertTrue(old.isClosed());
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static String row(ListView list, int position) {
        final View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.keg_title) + " " + text(row, R.id.keg_subtitle) + " "
                + text(row, R.id.gauge_metric);
    }

    @Test
    public void carbonList() {
        // Carbon runs from gauge 7 down to the thin gauge 30, with 16 starred.
        final Activity activity = checkList(CarbonListActivity.class, CarbonContract.contentUri,
                "16", "7 0.1793in 4.554mm", "30 0.012in 0.305mm", CarbonGaugeActivity.class);
        // Each list fragment reloads through its own method, restartQuery here and loadGauges for
        // aluminum, both fed the fragment's original arguments.
        assertReloadClosesOldCursor(activity,
                (GaugeListFragment f) -> f.restartQuery(f.getArguments()));
    }

    @Test
    public void aluminumList() {
        // Aluminum runs from gauge 8 to gauge 30, with 20 starred.
        final Activity activity = checkList(AluminumListActivity.class, AluminumContract.contentUri,
                "20", "8 0.1285in 3.264mm", "30 0.01in 0.254mm", AluminumGaugeActivity.class);
        assertReloadClosesOldCursor(activity,
                (AluminumListFragment f) -> f.loadGauges(f.getArguments()));
    }
}
