/*
 * Stand-in for the ad service's banner view. An ad service is not rebuilt here: loadAd shows a
 * plain placeholder banner with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder banner. */
    public void loadAd(AdRequest request) {
        // Adds a local "Ad" text instead of fetching an ad.
        final TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight(120);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Nothing to pause in the placeholder. */
    public void pause() {
    }

    /** Nothing to resume in the placeholder. */
    public void resume() {
    }

    /** Drops the placeholder banner. */
    public void destroy() {
        removeAllViews();
    }
}
