package com.dorvivex.android.metalgauge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvivex.android.metalgauge.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Fragment that shows a banner ad.
 */
public class AdViewFragment extends b.e.a.c_2  {

    private AdView adView;

    private ViewGroup adContainer;

    @Override
    public View b0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        adContainer = (ViewGroup) inflater.inflate(
                R.layout.adsense, container, false);
        // Attached to adContainer (true), so the lookup below finds the ad view there.
        h().getLayoutInflater().inflate(R.layout.adview,
                adContainer, true);

        adView = (AdView) adContainer.findViewById(R.id.adview);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        return adContainer;
    }

    @Override
    public void n0() {
        // In each override, the ad view's call comes before the superclass call.
        adView.c();
        super.n0();
    }

    @Override
    public void r0() {
        adView.d();
        super.r0();
    }

    @Override
    public void c0() {
        adView.a();
        super.c0();
    }
}
