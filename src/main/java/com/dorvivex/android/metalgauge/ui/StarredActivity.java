/*
 * Shows starred stainless, carbon and aluminum gauges in three tabs. onCreate sets up the TabHost
 * and adds the tabs in that order. Each add method creates a FrameLayout container inside the tab
 * content. It then finds its fragment by tag, or adds a new one whose arguments carry an
 * ACTION_VIEW intent for that material's starred URI, and registers a tab whose content is that
 * container. onPostCreate sets up the action bar as a sub-activity.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.StainlessContract;

import common.android.app.base.util.ActionBarHelper;

/**
 * Top-level "starred" activity with tab-based interface.
 */
@SuppressWarnings("deprecation")
public class StarredActivity extends BaseGaugeActivity {
    private TabHost tabHost;
    private TabWidget tabWidget;

    /**
     * These hold whichever instance the add methods settled on, restored or new.
     */
    private StainlessGaugeFragment stainlessFragment;
    private GaugeListFragment carbonFragment;
    private AluminumListFragment aluminumFragment;

    /**
     * Inflated with tabWidget as the parent for layout params but not attached, since addTab
     * places the indicator itself.
     */
    private View createTabIndicator(int titleRes) {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabWidget,
                false);
        view.setText(titleRes);
        return view;
    }

    private void addAluminumTab(){

        // Create root container for this tab
        FrameLayout rootView = new FrameLayout(this);
        // This id links the container to the fragment transaction and to the tab's setContent, so
        // all three must use the same id.
        rootView.setId(R.id.fragment_aluminum);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Attach container into root
        ((ViewGroup) findViewById(android.R.id.tabcontent)).addView(rootView);

        // The container is already in the tab content before the fragment is added and before
        // setContent, which looks the view up by this id there.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                AluminumContract.starredUri);
        FragmentManager fm = getFragmentManager();
        // After a recreation the fragment manager has already restored the tagged fragment, so
        // looking it up first avoids adding a second copy.
        aluminumFragment = (AluminumListFragment) fm.findFragmentByTag("aluminum");
        if (aluminumFragment == null) {
            // Create fragment for this tab
            aluminumFragment = new AluminumListFragment();
            aluminumFragment.setArguments(intentToBundle(intent));
            // The tag "aluminum" is what the lookup above matches on later recreations.
            fm.beginTransaction().add(R.id.fragment_aluminum, aluminumFragment, "aluminum").commit();
        }

        final TabHost.TabSpec tabSpec = tabHost.newTabSpec("aluminum");
        tabSpec.setIndicator(createTabIndicator(R.string.starred_aluminum));
        tabSpec.setContent(R.id.fragment_aluminum);
        // Once added, selecting this tab shows its container and hides the containers of the other
        // tabs.
        tabHost.addTab(tabSpec);

    }

    private void addCarbonTab(){

        // Create root container for this tab
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_carbon);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Attach container into root
        ((ViewGroup) findViewById(android.R.id.tabcontent)).addView(rootView);

        final Intent intent = new Intent(Intent.ACTION_VIEW,
                CarbonContract.starredUri);
        FragmentManager fm = getFragmentManager();
        // Same pattern as the aluminum tab, with the tag "carbon" and the carbon starred URI.
        carbonFragment = (GaugeListFragment) fm.findFragmentByTag("carbon");
        if (carbonFragment == null) {
            // Create fragment for this tab
            carbonFragment = new GaugeListFragment();
            carbonFragment.setArguments(intentToBundle(intent));
            fm.beginTransaction().add(R.id.fragment_carbon, carbonFragment, "carbon").commit();
        }

        final TabHost.TabSpec tabSpec = tabHost.newTabSpec("carbon");
        tabSpec.setIndicator(createTabIndicator(R.string.starred_carbon));
        tabSpec.setContent(R.id.fragment_carbon);
        tabHost.addTab(tabSpec);
    }

    private void addStainlessTab() {

        // Create root container for this tab
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_stainless);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Attach container into root
        ((ViewGroup) findViewById(android.R.id.tabcontent)).addView(rootView);

        final Intent intent = new Intent(Intent.ACTION_VIEW,
                StainlessContract.starredUri);
        FragmentManager fm = getFragmentManager();
        // Same lookup by tag, here "stainless", so a restored fragment is reused.
        stainlessFragment = (StainlessGaugeFragment) fm.findFragmentByTag("stainless");
        if (stainlessFragment == null) {
            // Create fragment for this tab
            stainlessFragment = new StainlessGaugeFragment();
            stainlessFragment.setArguments(intentToBundle(intent));
            fm.beginTransaction().add(R.id.fragment_stainless, stainlessFragment, "stainless").commit();
        }

        final TabHost.TabSpec tabSpec = tabHost.newTabSpec("stainless");
        tabSpec.setIndicator(createTabIndicator(R.string.starred_stainless));
        tabSpec.setContent(R.id.fragment_stainless);
        tabHost.addTab(tabSpec);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starred);

        // Prepare action bar
        getActionBarHelper().setupActionBar(getTitle(), 0);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        // setup must run before any addTab, because the TabHost here is not inside a TabActivity.
        tabHost.setup();
        // The first tab added, stainless, is the one shown at start.
        addStainlessTab();
        addCarbonTab();
        addAluminumTab();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final ActionBarHelper actionBarHelper = getActionBarHelper();
        // Runs after super.onPostCreate, which has already passed the post-create event to the
        // helper.
        actionBarHelper.setupSubActivity();
    }
}
