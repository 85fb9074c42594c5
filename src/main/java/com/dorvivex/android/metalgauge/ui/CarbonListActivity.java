package com.dorvivex.android.metalgauge.ui;

/**
 * Shows the list of carbon steel gauges.
 */
public class CarbonListActivity extends SinglePaneActivity {
    @Override
    protected b.e.a.c_2 createFragment() {
        return new GaugeListFragment();
    }
}
