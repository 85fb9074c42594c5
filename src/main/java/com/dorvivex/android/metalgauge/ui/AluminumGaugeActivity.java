/*
 * Hands SinglePaneActivity a new AluminumGaugeFragment to host each time it asks for its fragment.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;

/**
 * Shows one aluminum gauge.
 */
public class AluminumGaugeActivity extends SinglePaneActivity {
    @Override
    protected Fragment createFragment() {
        return new AluminumGaugeFragment();
    }
}
