/*
 * Starts the background sync when created and tracks its progress through a StatusReceiver that
 * reports back to this activity. Sync errors are shown to the user as a toast. The three click
 * handlers open the carbon and aluminum gauge lists by their content URIs, and the starred tabs by
 * class.
 */
package com.dorvivex.android.metalgauge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.CarbonContract;
import com.dorvivex.android.metalgauge.service.SyncService;

import common.android.app.base.util.StatusReceiver;

/**
 * {@link HomeActivity} starts the synchronization service when launched and
 * reports sync errors to the user.
 */
public class HomeActivity extends BaseGaugeActivity implements StatusReceiver.Listener {

    private SyncState syncState;

    /** {@inheritDoc} */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 1 marks the sync as running. Code 2 marks it as failed and shows the message from
        // EXTRA_TEXT in a long toast. Code 3 marks it as finished, and any other code changes
        // nothing.
        switch (resultCode) {
            case 1: {
                syncState.syncing = true;
                break;
            }
            case 2: {
                final String error = resultData.getString(Intent.EXTRA_TEXT);
                syncState.syncing = false;
                Toast.makeText(this, getString(R.string.toast_sync_error, error),
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 3: {
                syncState.syncing = false;
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getActionBarHelper().setupActionBar(null, 0);

        syncState = new SyncState();
        // The listener is set before the service is started, so it is already in place for any
        // result the service sends.
        syncState.receiver.setListener(this);

        final Intent intent = new Intent(Intent.ACTION_SYNC, null,
                this, SyncService.class);
        // The receiver travels as an intent extra, so the service can send its status codes back
        // to this activity.
        intent.putExtra("com.dorvivex.android.metalgauge.extra.STATUS_RECEIVER", syncState.receiver);
        startService(intent);
    }

    /** Opens the carbon steel gauge list. */
    public void onCarbonClick(View view) {
        // The system chooses the activity that opens from the action and the URI.
        launchIntent(new Intent(Intent.ACTION_VIEW, CarbonContract.contentUri));
    }

    /** Opens the aluminum gauge list. */
    public void onAluminumClick(View view) {
        launchIntent(new Intent(Intent.ACTION_VIEW, AluminumContract.contentUri));
    }

    /** Opens the starred gauges. */
    public void onStarredClick(View view) {
        launchIntent(new Intent(this, StarredActivity.class));
    }

    /**
     * State of the running synchronization and the receiver that reports on it.
     */
    private static class SyncState {
        public boolean syncing = false;
        public StatusReceiver receiver = new StatusReceiver(new Handler());
    }
}
