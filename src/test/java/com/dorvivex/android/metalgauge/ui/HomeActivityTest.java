/*
 * Robolectric tests that launch the home screen and check the sync it starts, how it reacts to
 * status codes sent back through the receiver handed to the service, and where its buttons lead.
 * Each test builds a fresh activity with startHome. The sync tests take the receiver from the
 * started service's intent, drive it by hand and call settle so posted work runs before asserting.
 * The sync state is read by reflection, so renaming the private syncState field or its public
 * syncing flag breaks these tests.
 */
package com.dorvivex.android.metalgauge.ui;

import static com.dorvivex.android.metalgauge.TestSupport.count;
import static com.dorvivex.android.metalgauge.TestSupport.settle;
import static com.dorvivex.android.metalgauge.TestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;
import com.dorvivex.android.metalgauge.service.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Builds the activity with the launcher intent and runs it through setup, so creation, start
     * and resume have all happened before a test looks at it.
     */
    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * getDeclaredField reaches the private syncState field, but getField finds only public fields,
     * so the syncing flag must stay public; a null syncState throws NullPointerException here.
     */
    private static boolean syncing(HomeActivity home) throws Exception {
        final Field state = HomeActivity.class.getDeclaredField("syncState");
        state.setAccessible(true);
        final Object syncState = state.get(home);
        return syncState.getClass().getField("syncing").getBoolean(syncState);
    }

    @Test
    public void startSyncsTheTablesThroughTheStatusReceiver() throws Exception {
        final HomeActivity home = startHome();
        final Intent service = shadowOf(home).getNextStartedService();
        assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
        // The activity passes its status receiver under this extra key; sending on it plays the
        // service's side.
        final ResultReceiver receiver =
                service.getParcelableExtra("com.dorvivex.android.metalgauge.extra.STATUS_RECEIVER");

        // Code 1 puts the activity into the syncing state, as the next assertion shows.
        receiver.send(1, Bundle.EMPTY);
        settle();
        assertTrue(syncing(home));

        // Running the service with the intent the activity started is expected to fill the three
        // tables with 24, 24 and 23 rows, store version 1 under local_version and leave syncing
        // false.
        sync(service);
        assertEquals(24, count(StainlessContract.contentUri));
        assertEquals(24, count(CarbonContract.contentUri));
        assertEquals(23, count(AluminumContract.contentUri));
        assertEquals(1, home.getSharedPreferences("metalgauge_sync", 0).getInt("local_version", 0));
        assertFalse(syncing(home));

        // The stored version keeps a later start from loading the tables again.
        home.getContentResolver().delete(CarbonContract.contentUri, null, null);
        sync(service);
        // Zero rows shows the second run skipped loading instead of restoring the deleted carbon
        // rows.
        assertEquals(0, count(CarbonContract.contentUri));
    }

    @Test
    public void syncErrorShowsToast() throws Exception {
        final HomeActivity home = startHome();
        final ResultReceiver receiver = shadowOf(home).getNextStartedService()
                .getParcelableExtra("com.dorvivex.android.metalgauge.extra.STATUS_RECEIVER");
        receiver.send(1, Bundle.EMPTY);
        final Bundle error = new Bundle();
        error.putString(Intent.EXTRA_TEXT, "disk full");
        // Code 2 carries the message under EXTRA_TEXT; the toast reads "Sync error: " followed by
        // it, and syncing ends.
        receiver.send(2, error);
        settle();
        assertEquals("Sync error: disk full", ShadowToast.getTextOfLatestToast());
        assertFalse(syncing(home));
    }

    /**
     * Clicks the button, takes the intent it started and resolves it through the package manager,
     * so the check works for intents that carry only a data URI rather than a class name.
     */
    private void assertOpens(HomeActivity home, int button, Class<?> activity) {
        home.findViewById(button).performClick();
        final Intent intent = shadowOf(home).getNextStartedActivity();
        // resolveType asks the content resolver for the data URI's MIME type; setting it lets
        // resolveActivity match intent filters declared by type.
        intent.setDataAndType(intent.getData(), intent.resolveType(home));
        final ResolveInfo info = home.getPackageManager().resolveActivity(intent, 0);
        assertEquals(activity.getName(), info.activityInfo.name);
    }

    @Test
    public void buttonsOpenTheListsAndStarredAndTheBannerShows() {
        final HomeActivity home = startHome();
        assertOpens(home, R.id.home_carbon, CarbonListActivity.class);
        assertOpens(home, R.id.home_aluminum, AluminumListActivity.class);
        assertOpens(home, R.id.home_starred, StarredActivity.class);

        // loadAd in the ad view adds one TextView reading "Ad" as its first child.
        final TextView banner = (TextView) ((ViewGroup) home.findViewById(R.id.adview))
                .getChildAt(0);
        assertEquals("Ad", banner.getText().toString());

        // Added into a container, the banner fragment gives its own view, not the container.
        home.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new AdViewFragment(), "ad").commit();
        settle();
        // The content frame then holds the existing layout plus the fragment's own view, two
        // children in all.
        assertEquals(2, ((ViewGroup) home.findViewById(android.R.id.content)).getChildCount());
    }
}
