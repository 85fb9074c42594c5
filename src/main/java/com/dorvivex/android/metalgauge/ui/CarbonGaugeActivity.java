package com.dorvivex.android.metalgauge.ui;

/**
 * Shows one carbon steel gauge.
 */
public class CarbonGaugeActivity extends SinglePaneActivity {
    @Override
    protected b.e.a.c_2 createFragment() {
        return new CarbonGaugeFragment();
    }
}
