package com.dorvivex.android.metalgauge.util;

/**
 * Sheet tolerances in inches; 0 where the input falls outside the table.
 */
public class Tolerances {

    /** Thickness tolerance, plus or minus, for sheet up to 72 wide. */
    public static double thicknessTolerance(double width, double thickness) {
        // For example, thickness 0.0598 at any width up to 72 gives 0.005. Thickness above 0.230
        // also gives 0.
        if (width <= 0 || width > 72 || thickness < 0.014) return 0;
        if (thickness <= 0.019) return 0.002;
        if (thickness <= 0.039) return 0.003;
        if (thickness <= 0.057) return 0.004;
        if (thickness <= 0.098) return 0.005;
        if (thickness <= 0.140) return 0.006;
        if (thickness <= 0.230) return 0.008;
        return 0;
    }

    /** Carbon steel length tolerance, over only. */
    public static double carbonLengthTolerance(double length) {
        // Each bound starts the next step, so 60 gives 0.75 and 120 gives 1.0.
        if (length < 24 || length > 720) return 0;
        if (length < 60) return 0.5;
        if (length < 120) return 0.75;
        if (length < 240) return 1.0;
        if (length < 360) return 1.25;
        if (length < 480) return 1.5;
        if (length < 600) return 1.75;
        return 2.0;
    }

    /** Carbon steel cut edge width tolerance, over only. */
    public static double carbonCutWidthTolerance(double width) {
        // Upper bounds are inclusive, so 30 gives 0.125 and 48 gives 0.1875. There is no upper
        // limit.
        if (width < 12) return 0;
        if (width <= 30) return 0.125;
        if (width <= 48) return 0.1875;
        if (width <= 60) return 0.25;
        if (width <= 80) return 0.3125;
        return 0.375;
    }

    /** Carbon steel mill edge width tolerance, over only. */
    public static double carbonMillWidthTolerance(double width) {
        // For example, 24 gives 0.5 and 48 gives 0.625. Any width above 72 gives 1.25.
        if (width < 12) return 0;
        if (width <= 15) return 0.4375;
        if (width <= 30) return 0.5;
        if (width <= 48) return 0.625;
        if (width <= 60) return 0.9375;
        if (width <= 72) return 1.125;
        return 1.25;
    }

    /** Stainless steel length tolerance, over only. */
    public static double stainlessLengthTolerance(double length) {
        // 120 gives 0.125, 121 gives 0.25, and anything above 240 gives 0.
        if (length <= 0 || length > 240) return 0;
        if (length <= 120) return 0.125;
        return 0.25;
    }

    /** Stainless steel width tolerance, over only. */
    public static double stainlessWidthTolerance(double width, double thickness) {
        if (width <= 0 || thickness <= 0 || thickness >= 0.1875) return 0;
        // For example, thickness 0.0625 gives 0.09375 at width 24 and 0.15625 at width 48.
        if (thickness < 0.0625) return width < 48 ? 0.0625 : 0.125;
        return width < 48 ? 0.09375 : 0.15625;
    }
}
