/*
 * Gives the shared gauge XML parsing the aluminum table's content URI, so each parsed insert
 * targets that table.
 */
package com.dorvivex.android.metalgauge.io;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;

/**
 * Loads the aluminum gauge table.
 */
public class AluminumHandler extends GaugeHandler {
    public AluminumHandler() {
        super(AluminumContract.contentUri);
    }
}
