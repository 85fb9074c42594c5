package com.dorvivex.android.metalgauge.ui;

/**
 * Shows one stainless steel gauge.
 */
public class StainlessGaugeActivity extends SinglePaneActivity {
    @Override
    protected b.e.a.c_2 createFragment() {
        return new StainlessGaugeFragment();
    }
}
