/*
 * Builds a banner ad view when the fragment's view is created and loads one ad request into it
 * right away. It then passes the fragment's pause, resume and destroy on to the ad, so the ad
 * follows the host's lifecycle.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;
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
public class AdViewFragment extends Fragment  {

    private AdView adView;

    private ViewGroup adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment system attaches the returned view to
        // the container itself.
        adContainer = (ViewGroup) inflater.inflate(
                R.layout.adsense, container, false);
        // Attached directly into adContainer, so the lookup below finds the ad view inside it.
        getActivity().getLayoutInflater().inflate(R.layout.adview,
                adContainer, true);

        adView = (AdView) adContainer.findViewById(R.id.adview);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        return adContainer;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
