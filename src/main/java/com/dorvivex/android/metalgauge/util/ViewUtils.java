package com.dorvivex.android.metalgauge.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Once the parent is laid out, touches in the given fraction of its width and height go to the
     * child.
     */
    public static void expandTouchArea(final View parent, final View child, final RectF fraction) {
        // Posted so that the size is read after layout. Before layout, width and height are 0.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final int width = parent.getWidth();
                final int height = parent.getHeight();
                // The rect is in the parent's coordinates. For example, left 0.5 on a 200-wide
                // parent starts at x 100. A later call replaces this delegate.
                final Rect area = new Rect((int) (fraction.left * width), (int) (fraction.top * height),
                        (int) (fraction.right * width), (int) (fraction.bottom * height));
                parent.setTouchDelegate(new TouchDelegate(area, child));
            }
        });
    }
}
