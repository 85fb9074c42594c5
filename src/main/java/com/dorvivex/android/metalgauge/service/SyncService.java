package com.dorvivex.android.metalgauge.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dorvivex.android.metalgauge.io.AluminumHandler;
import com.dorvivex.android.metalgauge.io.CarbonHandler;
import com.dorvivex.android.metalgauge.io.LocalExecutor;
import com.dorvivex.android.metalgauge.io.StainlessHandler;

import com.dorvivex.android.metalgauge.R;

/**
 * Background {@link IntentService} that fills the tables of
 * {@link com.dorvivex.android.metalgauge.provider.SheetMetalProvider} from XML resources.
 *
 * <ul>
 *     <li>Stainless Steel</li>
 *     <ul type="circle">
 *      <li>{@link R.xml#stainless}</li>
 *      <li>{@link StainlessHandler}</li>
 *     </ul>
 *     <li>Carbon Steel</li>
 *     <ul type="circle">
 *      <li>{@link R.xml#carbon}</li>
 *      <li>{@link CarbonHandler}</li>
 *     </ul>
 *     <li>Aluminum</li>
 *     <ul type="circle">
 *      <li>{@link R.xml#aluminum}</li>
 *      <li>{@link AluminumHandler}</li>
 *     </ul>
 * </ul>
 *
 */
public class SyncService extends IntentService {

    private LocalExecutor syncHelper;

    public SyncService() {
        super(SyncService.class.getSimpleName());
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();

        final ContentResolver resolver = getContentResolver();
        syncHelper = new LocalExecutor(getResources(), resolver);
    }

    /** {@inheritDoc} */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("SyncService", "onHandleIntent(intent=" + intent.toString() + ")");

        // Status codes sent to the receiver: 1 running, 2 error, 3 finished
        final ResultReceiver receiver = intent.getParcelableExtra("com.dorvivex.android.metalgauge.extra.STATUS_RECEIVER");
        // A receiver is optional; every send below is guarded by a null check.
        if (receiver != null) receiver.send(1, Bundle.EMPTY);

        final SharedPreferences prefs = getSharedPreferences("metalgauge_sync", MODE_PRIVATE);
        final int localVersion = prefs.getInt("local_version", 0);
        try {

            final long startLocal = System.currentTimeMillis();
            // Parse only when the stored version is below 1, so the data is loaded once per
            // install or data wipe.
            final boolean localParse = localVersion < 1;
            Log.d("SyncService", "found localVersion=" + localVersion + " and VERSION_CURRENT=1");

            if (localParse) {
                // Each execute runs separately, so a failure in a later file leaves earlier tables
                // filled while the version stays unsaved; the next run parses all three again and
                // the gauge REPLACE rule prevents duplicate rows.
                syncHelper.execute(R.xml.stainless, new StainlessHandler());
                syncHelper.execute(R.xml.carbon, new CarbonHandler());
                syncHelper.execute(R.xml.aluminum, new AluminumHandler());

                // Save the current parsed version
                prefs.edit().putInt("local_version", 1).commit();
            }
            final long endLocal = System.currentTimeMillis();
            Log.d("SyncService", "local sync took " + (endLocal - startLocal) + "ms");

        } catch (Exception e) {
            Log.e("SyncService", "Problem while syncing", e);

            if (receiver != null) {
                // Pass back error to surface listener
                final Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(2, bundle);
            }
        }

        Log.d("SyncService", "sync finished");

        if (receiver != null) {
            // Announce that the sync has finished to any surface listener
            receiver.send(3, Bundle.EMPTY);
        }
    }
}
