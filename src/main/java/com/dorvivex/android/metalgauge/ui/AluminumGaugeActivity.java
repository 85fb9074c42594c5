package com.dorvivex.android.metalgauge.ui;

/**
 * Shows one aluminum gauge.
 */
public class AluminumGaugeActivity extends SinglePaneActivity {
    @Override
    protected b.e.a.c_2 createFragment() {
        return new AluminumGaugeFragment();
    }
}
