package com.dorvivex.android.metalgauge.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import common.android.app.base.util.ActionBarHelper;

/**
 * Base activity that hands menu, key and post-create events to an
 * {@link ActionBarHelper} and converts between intents and fragment arguments.
 */
public abstract class BaseGaugeActivity extends Activity {

    /**
     * Created during construction, so it exists before any subclass onCreate runs.
     */
    final ActionBarHelper helper = ActionBarHelper
            .createInstance(this);

    /**
     * Convert a {@link Bundle} back into an {@link Intent} that can be passed
     * to {@link #launchIntent(Intent)}.
     */
    public static Intent bundleToIntent(Bundle data) {
        final Intent intent = new Intent();
        if (data == null) return intent;
        // "_uri" is the key that intentToBundle uses. It is moved back into the data and removed
        // from the extras. Example: data D with extra a=1 becomes {_uri: D, a: 1} and then data D
        // with extra a.
        final Uri data1 = data.getParcelable("_uri");
        if (data1 != null) intent.setData(data1);
        intent.putExtras(data);
        intent.removeExtra("_uri");
        return intent;
    }

    /**
     * Convert an {@link Intent} into a {@link Bundle} suitable for use as
     * fragment arguments.
     */
    public static Bundle intentToBundle(Intent intent) {
        final Bundle data = new Bundle();
        if (intent == null) return data;
        final Uri data2 = intent.getData();
        if (data2 != null) data.putParcelable("_uri", data2);
        // Extras are copied after "_uri", so an extra named "_uri" would overwrite the data URI.
        if (intent.getExtras() != null) data.putAll(intent.getExtras());
        return data;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The helper gets the first chance. The superclass runs only when the helper returns
        // false.
        return helper.onCreateOptionsMenu(menu)
                || super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return helper.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return helper.onKeyLongPress(keyCode, event)
                || super.onKeyLongPress(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return helper.onOptionsItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the superclass's.
        helper.onPostCreate(savedInstanceState);
    }

    /** Returns the action bar helper of this activity. */
    protected ActionBarHelper getActionBarHelper() {
        return helper;
    }

    /**
     * Starts the given {@link Intent}.
     */
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }
}
