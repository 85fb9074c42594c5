/*
 * Gives the shared gauge XML parsing the carbon table's content URI, so each parsed insert targets
 * that table.
 */
package com.dorvivex.android.metalgauge.io;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;

/**
 * Loads the carbon gauge table.
 */
public class CarbonHandler extends GaugeHandler {
    public CarbonHandler() {
        super(CarbonContract.contentUri);
    }
}
