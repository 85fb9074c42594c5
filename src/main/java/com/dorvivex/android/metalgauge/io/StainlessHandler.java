/*
 * Gives the shared gauge XML parsing the stainless table's content URI, so each parsed insert
 * targets that table.
 */
package com.dorvivex.android.metalgauge.io;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;

/**
 * Loads the stainless gauge table.
 */
public class StainlessHandler extends GaugeHandler {
    public StainlessHandler() {
        super(StainlessContract.contentUri);
    }
}
