package com.dorvivex.android.metalgauge.ui;

/**
 * Shows the list of aluminum gauges.
 */
public class AluminumListActivity extends SinglePaneActivity {
    @Override
    protected b.e.a.c_2 createFragment() {
        return new GaugeListFragment2();
    }
}
