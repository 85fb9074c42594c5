/*
 * Robolectric test for the starred screen: it syncs the tables, stars one gauge in each of the
 * carbon, aluminum and stainless tables, then opens the activity and checks its three tabs. The
 * stars are set before the activity is built, so the tabs load them on start, and settle lets
 * pending work finish between steps. The carbon and aluminum tabs are checked through their list
 * adapters, while the stainless tab is checked through a subtitle and a star checkbox found
 * directly in its fragment. The test ends by pressing Up and checking that the parent is the home
 * screen.
 */
package com.dorvivex.android.metalgauge.ui;

import static com.dorvivex.android.metalgauge.TestSupport.count;
import static com.dorvivex.android.metalgauge.TestSupport.settle;
import static com.dorvivex.android.metalgauge.TestSupport.star;
import static com.dorvivex.android.metalgauge.TestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarredActivityTest {

    /**
     * Asserts the tab's list holds exactly one row, builds that row with getView and returns the
     * text of its keg_title view, which here is the starred gauge number.
     */
    private static String onlyGauge(StarredActivity activity, int tab) {
        final ListView list = activity.findViewById(tab).findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.keg_title)).getText().toString();
    }

    @Test
    public void tabsShowStarredGaugesAndUpLeadsHome() {
        // An empty intent makes the sync helper fill the tables, so the rows exist before star
        // marks them.
        sync(new Intent());
        star(CarbonContract.buildUri("16"));
        star(AluminumContract.buildUri("20"));
        star(StainlessContract.buildUri("18"));

        final StarredActivity activity =
                Robolectric.buildActivity(StarredActivity.class).setup().get();
        settle();
        final TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // Switching to each tag and reading it back proves all three tabs exist under exactly
        // these tags.
        for (String tag : new String[]{"carbon", "aluminum", "stainless"}) {
            tabs.setCurrentTabByTag(tag);
            assertEquals(tag, tabs.getCurrentTabTag());
        }
        assertEquals("16", onlyGauge(activity, R.id.fragment_carbon));
        assertEquals("20", onlyGauge(activity, R.id.fragment_aluminum));
        // Stainless gauge 18 shows its thickness in inches, then millimetres: 0.05 in times 25.4
        // is 1.27 mm.
        assertEquals("0.05in / 1.27mm", ((TextView) activity.findViewById(R.id.fragment_stainless)
                .findViewById(R.id.gauge_subtitle)).getText().toString());

        // Unstarring in the stainless tab writes to the gauge, not to the starred URI.
        ((CheckBox) activity.findViewById(R.id.fragment_stainless)
                .findViewById(R.id.star_button)).performClick();
        settle();
        // No rows remain under the starred URI, so the click cleared the only starred stainless
        // gauge.
        assertEquals(0, count(StainlessContract.starredUri));

        // clickMenuItem returns true only when the activity handled the Up item;
        // getParentActivityIntent must then point at HomeActivity.
        assertEquals(true, shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(HomeActivity.class.getName(),
                activity.getParentActivityIntent().getComponent().getClassName());
    }
}
