package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;

/**
 * Shows the list of aluminum gauges.
 */
public class AluminumListActivity extends SinglePaneActivity {
    @Override
    protected Fragment createFragment() {
        // Each call builds a new fragment; none is kept here.
        return new AluminumListFragment();
    }
}
