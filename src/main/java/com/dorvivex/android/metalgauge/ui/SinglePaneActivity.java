/*
 * Hosts one fragment that a subclass supplies through createFragment. The title comes from the
 * intent's EXTRA_TITLE, or from the activity title when that extra is absent. The launching intent
 * becomes the fragment's arguments, with its data URI kept under "_uri".
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.dorvivex.android.metalgauge.R;

/**
 * Base activity that shows a single fragment.
 */
public abstract class SinglePaneActivity extends BaseGaugeActivity {
    private Fragment fragment;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane_empty);

        getActionBarHelper().setupActionBar(getTitle(), 0);

        CharSequence title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title == null) title = getTitle();
        getActionBarHelper().setActionBarTitle(title);

        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            fragment = createFragment();
            fragment.setArguments(BaseGaugeActivity.intentToBundle(getIntent()));
            getFragmentManager().beginTransaction().replace(R.id.root_container, fragment).commit();
        }

    }

    protected abstract Fragment createFragment();
}
