/*
 * Hands SinglePaneActivity a new CarbonGaugeFragment to host each time it asks for its fragment.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;

/**
 * Shows one carbon steel gauge.
 */
public class CarbonGaugeActivity extends SinglePaneActivity {
    @Override
    protected Fragment createFragment() {
        return new CarbonGaugeFragment();
    }
}
