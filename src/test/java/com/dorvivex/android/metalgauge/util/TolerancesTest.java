/*
 * JUnit checks of the Tolerances lookups, each fed through check as a flat list of input and
 * expected value pairs. Inputs sit on both sides of each band edge, so a wrong comparison shows at
 * the exact value named in the failure message.
 */
package com.dorvivex.android.metalgauge.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.function.DoubleUnaryOperator;

/** Each table at its band edges and outside it, where the tolerance is 0 (n/a). */
public class TolerancesTest {

    /** Pairs of input and the tolerance expected for it. */
    private static void check(DoubleUnaryOperator tolerance, double... pairs) {
        // Steps by two, so an odd-length list reads past the end and throws; a delta of 0 demands
        // exact equality.
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals("at " + pairs[i], pairs[i + 1], tolerance.applyAsDouble(pairs[i]), 0);
        }
    }

    @Test
    public void thickness() {
        // Width held at 48: 0.019 still gets 0.002 but 0.0191 gets 0.003, so upper edges of the
        // thickness bands are inclusive.
        check(t -> Tolerances.thicknessTolerance(48, t),
                0.0139, 0, 0.014, 0.002, 0.019, 0.002, 0.0191, 0.003, 0.039, 0.003,
                0.057, 0.004, 0.098, 0.005, 0.140, 0.006, 0.230, 0.008, 0.2301, 0);
        // Thickness held at 0.0598: widths up to and including 72 get 0.005, and 72.01 falls
        // outside.
        check(w -> Tolerances.thicknessTolerance(w, 0.0598), 0, 0, 72, 0.005, 72.01, 0);
    }

    @Test
    public void carbonLength() {
        check(Tolerances::carbonLengthTolerance, 23.9, 0, 24, 0.5, 59.9, 0.5, 60, 0.75,
                120, 1.0, 240, 1.25, 360, 1.5, 480, 1.75, 600, 2.0, 720, 2.0, 720.1, 0);
    }

    @Test
    public void carbonCutWidth() {
        // Past the last band, at 80.1 wide, the tolerance is 0.375 rather than 0.
        check(Tolerances::carbonCutWidthTolerance, 11.9, 0, 12, 0.125, 30, 0.125, 30.1, 0.1875,
                48, 0.1875, 60, 0.25, 80, 0.3125, 80.1, 0.375);
    }

    @Test
    public void carbonMillWidth() {
        check(Tolerances::carbonMillWidthTolerance, 11.9, 0, 12, 0.4375, 15, 0.4375, 15.1, 0.5,
                30, 0.5, 48, 0.625, 60, 0.9375, 72, 1.125, 72.1, 1.25);
    }

    @Test
    public void stainlessLength() {
        check(Tolerances::stainlessLengthTolerance, 0, 0, 0.1, 0.125, 120, 0.125, 120.1, 0.25,
                240, 0.25, 240.1, 0);
    }

    @Test
    public void stainlessWidth() {
        // The band changes at 48 wide: for 0.05 thick, 47.9 gets 0.0625 and 48 gets 0.125.
        check(w -> Tolerances.stainlessWidthTolerance(w, 0.05), 0, 0, 47.9, 0.0625, 48, 0.125);
        check(w -> Tolerances.stainlessWidthTolerance(w, 0.0625), 47.9, 0.09375, 48, 0.15625);
        // Width held at 48: 0.0624 thick gets 0.125, 0.0625 starts the next band, and 0.1875 is
        // already outside, so this upper edge is exclusive.
        check(t -> Tolerances.stainlessWidthTolerance(48, t), 0, 0, 0.0624, 0.125,
                0.1874, 0.15625, 0.1875, 0);
    }
}
