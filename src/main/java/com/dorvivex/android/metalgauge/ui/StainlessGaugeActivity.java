/*
 * Hands SinglePaneActivity a new StainlessGaugeFragment to host each time it asks for its
 * fragment.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;

/**
 * Shows one stainless steel gauge.
 */
public class StainlessGaugeActivity extends SinglePaneActivity {
    @Override
    protected Fragment createFragment() {
        return new StainlessGaugeFragment();
    }
}
