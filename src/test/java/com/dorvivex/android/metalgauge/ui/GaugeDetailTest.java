/*
 * Opens each metal's detail activity on gauge 16 after SyncService has loaded the tables. It
 * checks the title, subtitle, weight and tolerance text the screen shows, and that typing a length
 * and width recomputes them. It also checks that clicking the star writes to the provider, and
 * that reopening the screen restores the typed sizes and the star. The last test feeds empty and
 * unparsable sizes.
 */
package com.dorvivex.android.metalgauge.ui;

import static com.dorvivex.android.metalgauge.TestSupport.query;
import static com.dorvivex.android.metalgauge.TestSupport.settle;
import static com.dorvivex.android.metalgauge.TestSupport.sync;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaugeDetailTest {

    /**
     * Every test runs a sync first so the provider holds the gauge rows the detail screens read.
     */
    @Before
    public void loadTables() {
        sync(new Intent());
    }

    /**
     * The activity starts with a VIEW intent on the gauge's item URI. Settling afterwards lets
     * queued query and background work finish before any view is read.
     */
    private static Activity open(Class<? extends Activity> detail, Uri gaugeUri) {
        final Activity activity = Robolectric.buildActivity(detail,
                new Intent(Intent.ACTION_VIEW, gaugeUri)).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Settling after setText lets any work the text change queues run before the next assertion
     * reads the screen.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        settle();
    }

    /** Clicks the star and checks that the provider's starred rows hold the gauge. */
    private static void assertStarWrites(Activity activity, Uri starredUri, String gauge) {
        ((CheckBox) activity.findViewById(R.id.star_button)).performClick();
        // The settle lets the star write reach the provider before the starred rows are queried.
        settle();
        try (Cursor c = query(starredUri)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(gauge, c.getString(c.getColumnIndex("gauge")));
        }
    }

    @Test
    public void carbonDetail() {
        Activity activity = open(CarbonGaugeActivity.class, CarbonContract.buildUri("16"));
        // Without typed sizes, thickness 0.0598 falls in the 0.005 band of the thickness table.
        // Length +1.0in is the 120 to under 240 band, and both widths are in the over 30 to 48
        // band.
        assertEquals("16 Gauge Carbon", activity.getActionBar().getTitle().toString());
        assertEquals("0.0598in / 1.519mm", text(activity, R.id.gauge_subtitle));
        assertEquals("Weight: 97.823 lb", text(activity, R.id.weight));
        assertEquals("Thickness: ±0.005in\nLength: +1.0in\nWidth (cut): +0.1875in\n"
                + "Width (mill): +0.625in\n", text(activity, R.id.tolerance));

        // With 60 by 24, length 60 falls in the 60 to under 120 band and gives 0.75. Width 24
        // gives 0.125 cut (at most 30) and 0.5 mill (over 15, at most 30). The weight drops to a
        // quarter, from 97.823 to 24.456.
        type(activity, R.id.editLength, "60");
        type(activity, R.id.editWidth, "24");
        assertEquals("Weight: 24.456 lb", text(activity, R.id.weight));
        assertEquals("Thickness: ±0.005in\nLength: +0.75in\nWidth (cut): +0.125in\n"
                + "Width (mill): +0.5in\n", text(activity, R.id.tolerance));
        assertStarWrites(activity, CarbonContract.starredUri, "16");

        // A second activity on the same gauge shows the typed sizes and the checked star, so they
        // outlive the first activity.
        activity = open(CarbonGaugeActivity.class, CarbonContract.buildUri("16"));
        assertEquals("60", text(activity, R.id.editLength));
        assertEquals("24", text(activity, R.id.editWidth));
        assertEquals(true, ((CheckBox) activity.findViewById(R.id.star_button)).isChecked());
    }

    @Test
    public void stainlessDetail() {
        Activity activity = open(StainlessGaugeActivity.class, StainlessContract.buildUri("16"));
        assertEquals("16 Gauge Stainless", activity.getActionBar().getTitle().toString());
        // A stainless width tolerance of 0.15625 is the band for thickness of 0.0625 or more with
        // width of 48 or more. Length +0.125in is the band for at most 120.
        assertEquals("Weight: 102.24 lb", text(activity, R.id.weight));
        assertEquals("Thickness: ±0.005in\nLength: +0.125in\nWidth: +0.15625in\n",
                text(activity, R.id.tolerance));

        // At width 24, which is under 48, the same thickness band gives 0.09375. The weight halves
        // from 102.24 to 51.12.
        type(activity, R.id.editWidth, "24");
        assertEquals("Weight: 51.12 lb", text(activity, R.id.weight));
        assertEquals("Thickness: ±0.005in\nLength: +0.125in\nWidth: +0.09375in\n",
                text(activity, R.id.tolerance));
        assertStarWrites(activity, StainlessContract.starredUri, "16");

        activity = open(StainlessGaugeActivity.class, StainlessContract.buildUri("16"));
        assertEquals("24", text(activity, R.id.editWidth));
    }

    @Test
    public void aluminumDetail() {
        final Activity activity = open(AluminumGaugeActivity.class, AluminumContract.buildUri("16"));
        assertEquals("16 Gauge Aluminum", activity.getActionBar().getTitle().toString());
        assertEquals("0.0508in / 1.29mm", text(activity, R.id.gauge_subtitle));
        assertEquals("Weight: 28.676 lb", text(activity, R.id.weight));
        // Aluminum has no tolerance table, so the tolerance view holds placeholder text.
        assertEquals("coming soon...", text(activity, R.id.tolerance));
        assertStarWrites(activity, AluminumContract.starredUri, "16");
    }

    @Test
    public void emptyOrUnparsableSizeGivesNoWeight() {
        final Activity carbon = open(CarbonGaugeActivity.class, CarbonContract.buildUri("16"));
        type(carbon, R.id.editWidth, "4x");
        assertEquals("Weight: 0 lb", text(carbon, R.id.weight));
        assertEquals("Thickness: n/a\nLength: +1.0in\nWidth (cut): n/a\nWidth (mill): n/a\n",
                text(carbon, R.id.tolerance));
        type(carbon, R.id.editLength, "");
        assertEquals("Weight: 0 lb", text(carbon, R.id.weight));
        assertEquals("Thickness: n/a\nLength: n/a\nWidth (cut): n/a\nWidth (mill): n/a\n",
                text(carbon, R.id.tolerance));

        final Activity aluminum = open(AluminumGaugeActivity.class, AluminumContract.buildUri("16"));
        type(aluminum, R.id.editLength, "");
        assertEquals("Weight: 0 lb", text(aluminum, R.id.weight));
        type(aluminum, R.id.editLength, "120");
        // A lone dot is not a number, so even with a valid length of 120 the aluminum weight is 0.
        type(aluminum, R.id.editWidth, ".");
        assertEquals("Weight: 0 lb", text(aluminum, R.id.weight));
    }
}
