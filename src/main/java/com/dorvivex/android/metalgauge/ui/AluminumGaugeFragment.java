/*
 * Shows one aluminum gauge row and computes the weight of a sheet of that gauge from a length and
 * width the user types. onCreate turns the fragment arguments into the gauge URI and gets the
 * preferences and analytics. onActivityCreated starts an async query with token 1, and its result
 * reaches showGauge through onQueryComplete. showGauge fills in the title, subtitle and star,
 * stores the thickness and recomputes the weight. The two text watchers save each input to shared
 * preferences and recompute the weight too, and toggling the star writes the starred value back
 * through the same QueryHandler and logs an analytics event.
 */
package com.dorvivex.android.metalgauge.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract.AluminumContract;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.android.app.base.util.ActionBarHelper;
import com.dorvivex.android.metalgauge.util.QueryHandler;
import com.dorvivex.android.metalgauge.util.NumberFormatter;
import com.dorvivex.android.metalgauge.util.ViewUtils;

/**
 * Detail view of an aluminum sheet metal gauge with a sheet weight calculator.
 */
public class AluminumGaugeFragment extends Fragment implements QueryHandler.AsyncQueryListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText lengthInput, widthInput;
private TextView weightText, toleranceText, subtitleText;
private CompoundButton starButton;

private ViewGroup detailView;
private BroadcastReceiver packageReceiver;

/**
 * thickness stays null until showGauge stores the loaded value, so any weight computed before the
 * query finishes comes out as zero.
 */
private String thickness, gaugeName, gaugeKey;

private Uri gaugeUri;

/**
 * Created only in onActivityCreated, and only when a gauge URI exists. onCheckedChanged relies on
 * it, which holds because the star listener is attached only in showGauge, after the query this
 * loader started.
 */
private QueryHandler loader;
private SharedPreferences preferences;
    private FirebaseAnalytics analytics;

// density of aluminum per cubic inch
final private double density = 0.098;

/**
 * The receiver is created once per fragment instance, so onResume and onPause register and
 * unregister the same object.
 */
public AluminumGaugeFragment(){
        packageReceiver = new BroadcastReceiver() {
        /**
         * Receives package changes; nothing is done with them.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
        }
        };
        }

    /**
     * Multiplies length, width and thickness, each read as a decimal, by the density. Example:
     * length 120, width 48 and thickness "0.05" give 120 × 48 × 0.05 = 288, and 288 × 0.098 =
     * 28.224 before NumberFormatter formats it. An unparsable or empty length shows a weight of
     * zero and returns here.
     */
    private void updateWeight(){

        double len, width = 0d, thk = 0d;
        try {
              len = Double.parseDouble(lengthInput.getText().toString());
        }
        catch (NumberFormatException | NullPointerException e){
            len = width = thk = 0;
            double weight = (len * width * thk) * this.density;
            weightText.setText(
                    String.format(getResources().getString(R.string.weight),
                            NumberFormatter.format(weight)));
            toleranceText.setText("coming soon...");
            return;
        }

        // Width is parsed before thickness. A bad width leaves both values at zero, while a bad or
        // still-null thickness keeps the parsed width; either way the product is zero.
        try {
            width = Double.parseDouble(widthInput.getText().toString());
            thk = Double.parseDouble(this.thickness);
        }
        catch (NumberFormatException | NullPointerException e){
        }

        double weight = (len * width * thk) * this.density;
        weightText.setText(
                String.format(getResources().getString(R.string.weight),
                        NumberFormatter.format(weight)));
        toleranceText.setText("coming soon...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        detailView = (ViewGroup) inflater.inflate(
                R.layout.fragment_gauge_detail, null);

        subtitleText = (TextView) detailView.findViewById(R.id.gauge_subtitle);

        starButton = (CompoundButton) detailView.findViewById(R.id.star_button);
        starButton.setFocusable(true);
        starButton.setClickable(true);

        this.lengthInput = (EditText) detailView.findViewById(R.id.editLength);

        this.widthInput = (EditText) detailView.findViewById(R.id.editWidth);

        // retrieve saved values from shared preferences
        this.lengthInput.setText(preferences.getString(
                "aluminum-length", "120"));

        // Moving focus right or down from the length field goes to the width field.
        this.lengthInput.setNextFocusRightId(R.id.editWidth);
        this.lengthInput.setNextFocusDownId(R.id.editWidth);
        // The watchers are added only after setText has restored the saved values. Because of
        // this, restoring neither rewrites the preferences nor calls updateWeight before
        // weightText is looked up further down.
        this.lengthInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // update default sheet length value
                preferences.edit().putString("aluminum-length", lengthInput.getText().toString()).apply();
                updateWeight();
            }
        });

        // Width defaults to 48 and length to 120 when nothing is saved. Each value is stored as
        // raw text, so an empty or partial entry is saved exactly as typed.
        this.widthInput.setText(preferences.getString(
                "aluminum-width", "48"));

        this.widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // update default sheet width value
                preferences.edit().putString("aluminum-width", widthInput.getText().toString()).apply();
                updateWeight();
            }
        });

        this.weightText = (TextView) detailView.findViewById(R.id.weight);
        this.toleranceText = (TextView) detailView.findViewById(R.id.tolerance);

        // Let touches on part of the header reach the star button
        ViewUtils.expandTouchArea(
                detailView.findViewById(R.id.header_gauge), starButton,
                new RectF(0.6f, 0, 1f, 0.2f));

        return detailView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no gauge URI, no loader is made and no query runs, so the view keeps its default
        // values.
        if (this.gaugeUri == null) return;
        this.loader = new QueryHandler(getActivity().getContentResolver(), this);
        // Token 1 is the only token that onQueryComplete passes to showGauge.
        this.loader.queryUri(1, this.gaugeUri,
                AluminumQuery.columns);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        final Intent intent = BaseGaugeActivity.bundleToIntent(args);
        this.gaugeUri = intent.getData();

        // gaugeKey must be set first, because resolveGaugeUri reads it when the intent carries no
        // GAUGE extra. The key comes from the intent's data URI, which is then replaced by the
        // resolved URI.
        this.gaugeKey = AluminumContract.getGaugeFromUri(this.gaugeUri);
        this.gaugeUri = resolveGaugeUri(intent);
        if (this.gaugeUri == null) return;

        this.setHasOptionsMenu(false);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        analytics = FirebaseAnalytics.getInstance(getActivity());

    }

    /**
     * Returns the gauge {@link Uri} passed as an extra of the given
     * {@link Intent}, or one built from the gauge key.
     */
    private Uri resolveGaugeUri(Intent intent) {
        Uri gaugeUri = intent.getParcelableExtra("com.dorvivex.android.metalgauge.extra.GAUGE");
        if (gaugeUri != null) return gaugeUri;

        return AluminumContract.buildUri(gaugeKey);
    }

    /** Handle "starring" and "unstarring" switch toggle. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final ContentValues values = new ContentValues();
        values.put("starred", isChecked ? 1 : 0);
        // Writes 1 or 0 to the starred column of the gauge row through the QueryHandler. The
        // gaugeName sent with the analytics event is the value showGauge stored.
        this.loader.updateUri(this.gaugeUri, values);

        Bundle bundle = new Bundle();
        bundle.putString("material", "Aluminum");
        bundle.putString("item", this.gaugeName);
        analytics.logEvent(isChecked ? "starred": "unstarred", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(packageReceiver);
    }

    /** {@inheritDoc} */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

        // Results that arrive while getActivity() returns null are dropped.
        if (getActivity() == null) {
            if (cursor != null){
                cursor.close();
            }
            return;
        }

        switch (token) {
            case 1: {
                showGauge(cursor);
                break;
            }
            // The cursor for any other token is closed here, since only showGauge takes ownership
            // of a cursor and closes it itself.
            default: {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Handle {@link AluminumQuery} {@link Cursor}.
     */
    private void showGauge(Cursor cursor) {

        try {
            // Nothing to show when the gauge row is missing.
            if (!cursor.moveToFirst()) {
                return;
            }

            // Show the gauge in the action bar title
            final BaseGaugeActivity activity = (BaseGaugeActivity) getActivity();
            final ActionBarHelper actionBarHelper = activity.getActionBarHelper();
            // Columns 1 to 4 follow AluminumQuery.columns: gauge, thickness, metric, starred. For
            // gauge "12", the title reads "12 Gauge Aluminum".
            actionBarHelper.setActionBarTitle(cursor.getString(1) + " Gauge Aluminum");

            // Keep the gauge name for analytics
            this.gaugeName = cursor.getString(1);
            // Kept as text and parsed again on each updateWeight call.
            this.thickness = cursor.getString(2);
            final String metric = cursor.getString(3);

            String subtitle = String.format(getResources().getString(com.dorvivex.android.metalgauge.R.string.dimensions),
                    this.thickness, metric);
            this.subtitleText.setText(subtitle);

            // Unregister around setting checked state to avoid triggering
            // listener since change isn't user generated.
            this.starButton.setOnCheckedChangeListener(null);
            this.starButton.setChecked(cursor.getInt(4) != 0);
            this.starButton.setOnCheckedChangeListener(this);

            // Recomputed here because the thickness has only just become available.
            updateWeight();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/Aluminum/" + this.gaugeName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


        } finally {
            // Runs on every path, including the early return for an empty cursor, so the cursor is
            // always closed.
            cursor.close();
        }

    }

    /**
     * Aluminum gauge query parameters.
     */
    private interface AluminumQuery {
        /**
         * showGauge reads these columns by index, so reordering or inserting a column must be
         * matched there.
         */
        String[] columns = {
                    BaseColumns._ID,
                    "gauge",
                    "thickness",
                    "metric",
                    "starred"
                };
    }
    }
