/*
 * Shows one stainless gauge row and turns the user's sheet length and width into a weight and
 * three tolerance lines. The URI comes from the fragment arguments in onCreate, the views and
 * stored field values are set up in onCreateView, and the detail query starts in
 * onActivityCreated. Its cursor reaches bindGauge through onQueryComplete. bindGauge fills the
 * header, sets the star silently and runs updateCalculations, which each edit of length or width
 * repeats. A star tap writes the flag to the stainless URI built from the bound gauge name and
 * logs an analytics event.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivex.android.metalgauge.R;
import com.dorvivex.android.metalgauge.provider.MetalGaugeContract;
import com.dorvivex.android.metalgauge.util.NumberFormatter;
import com.dorvivex.android.metalgauge.util.QueryHandler;
import com.dorvivex.android.metalgauge.util.Tolerances;
import com.dorvivex.android.metalgauge.util.ViewUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StainlessGaugeFragment extends Fragment implements QueryHandler.AsyncQueryListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onActivityCreated and used both for the detail query and for writing the star
     * state.
     */
    private QueryHandler queryHandler;

    private SharedPreferences preferences;
    private ViewGroup rootView;
    /**
     * Final value comes from resolveGaugeUri; null means onCreate returned early and no query ever
     * runs.
     */
    private Uri gaugeUri;
    private String gaugeName;
    private String gaugeTitle;
    /**
     * Thickness text from the bound row; null until bindGauge runs, which updateCalculations turns
     * into zero values.
     */
    private String thickness;
    private TextView weightView;
    private TextView toleranceView;
    private EditText widthEdit;
    private EditText lengthEdit;

    /**
     * Density factor for the weight; it has the same value as the carbon fragment's.
     */
    private final double stainlessDensity = 0.284;

    private CompoundButton starButton;
    private TextView subtitleView;

    private FirebaseAnalytics mFirebaseAnalytics;

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * An explicit GAUGE extra is returned as is; otherwise the URI is rebuilt from gaugeName, so
     * onCreate has to set gaugeName before calling this.
     */
    private Uri resolveGaugeUri(Intent intent) {
        Uri gaugeUri = intent.getParcelableExtra("com.dorvivex.android.metalgauge.extra.GAUGE");
        if (gaugeUri != null) {
            return gaugeUri;
        } else {
            return MetalGaugeContract.StainlessContract.buildUri(gaugeName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null only when onCreate returned early; no query handler is created in that case.
        if (gaugeUri == null) {
            // Incoming data wasn't intended for us, so skip rendering.
            return;
        }

        // Start background query for the gauge details
        queryHandler = new QueryHandler(getActivity().getContentResolver(), this);
        // Token 1 ties this query to the bindGauge branch of onQueryComplete; the views from
        // onCreateView already exist at this point.
        queryHandler.queryUri(1, gaugeUri, StainlessDetailColumns.columns);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = BaseGaugeActivity.bundleToIntent(getArguments());
        // gaugeUri holds the data URI only long enough to extract the gauge name, and
        // resolveGaugeUri then decides its final value.
        gaugeUri = intent.getData();
        gaugeName = MetalGaugeContract.StainlessContract.getGaugeFromUri(gaugeUri);
        gaugeUri = resolveGaugeUri(intent);

        if (gaugeUri == null) {
            // Incoming data wasn't intended for us, so skip.
            return;
        }

        setHasOptionsMenu(false);

        // Holds the last length and width typed, under "stainless-" keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A detached fragment cannot bind, so the cursor is closed here instead.
        if (getActivity() == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        switch (token) {
            case 1:
                // bindGauge closes the cursor in its finally block; every other branch closes it
                // here.
                bindGauge(cursor);
                break;
            default:
                if (cursor != null) {
                    cursor.close();
                }
                break;
        }
    }

    /**
     * Binds the queried gauge row to the views.
     */
    private void bindGauge(Cursor cursor) {
        try {
            // An empty result changes no view, but the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return;
            }

            // Show the gauge in the action bar title
            ((BaseGaugeActivity) getActivity()).getActionBarHelper().setActionBarTitle(cursor.getString(StainlessDetailColumns.GAUGE_NAME) + " Gauge Stainless");

            // Update title and gauge details
            gaugeTitle = cursor.getString(StainlessDetailColumns.GAUGE_NAME);
            thickness = cursor.getString(StainlessDetailColumns.GAUGE_THICKNESS);
            String metric = cursor.getString(StainlessDetailColumns.GAUGE_METRIC);
            // R.string.dimensions receives the thickness first and the metric value second.
            subtitleView.setText(String.format(getResources().getString(R.string.dimensions), thickness, metric));

            // Unregister around setting checked state to avoid triggering
            // listener since change isn't user generated.
            starButton.setOnCheckedChangeListener(null);
            starButton.setChecked(cursor.getInt(StainlessDetailColumns.STARRED) != 0);
            starButton.setOnCheckedChangeListener(this);

            // Rerun now that thickness is known; edits made before binding produced zero values.
            updateCalculations();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/Stainless/" + gaugeTitle);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            // The screen name is "/Stainless/" plus the gauge name, for example "/Stainless/20".
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } finally {
            cursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gauge_detail, null);

        subtitleView = (TextView) rootView.findViewById(R.id.gauge_subtitle);

        starButton = (CompoundButton) rootView.findViewById(R.id.star_button);
        starButton.setFocusable(true);
        starButton.setClickable(true);

        lengthEdit = (EditText) rootView.findViewById(R.id.editLength);
        widthEdit = (EditText) rootView.findViewById(R.id.editWidth);

        // Restores the last length, defaulting to "120"; the watcher is attached after setText, so
        // restoring does not save or recalculate.
        lengthEdit.setText(preferences.getString("stainless-length", "120"));
        lengthEdit.setNextFocusRightId(R.id.editWidth);
        lengthEdit.setNextFocusDownId(R.id.editWidth);
        lengthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the full field text with apply(), a background write, then
                // recomputes the results.
                preferences.edit().putString("stainless-length", lengthEdit.getText().toString()).apply();
                updateCalculations();
            }
        });

        // Width defaults to "48" and is stored under its own key, like the length.
        widthEdit.setText(preferences.getString("stainless-width", "48"));
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                preferences.edit().putString("stainless-width", widthEdit.getText().toString()).apply();
                updateCalculations();
            }
        });

        weightView = (TextView) rootView.findViewById(R.id.weight);
        toleranceView = (TextView) rootView.findViewById(R.id.tolerance);

        ViewUtils.expandTouchArea(rootView.findViewById(R.id.header_gauge), starButton,
                new RectF(0.6f, 0.0f, 1.0f, 0.2f));

        return rootView;
    }

    /**
     * Reads both fields and the bound thickness, then writes the weight and a three-line tolerance
     * text; it runs after binding and on every edit.
     */
    private void updateCalculations() {
        double calcLength = 0;
        double calcWidth = 0;
        double calcThickness = 0;
        double weight;
        double calcTolerance;
        double calcLengthTolerance;
        double calcWidthTolerance;


        try {
            // The first failed parse ends the block: with length "abc", all three values stay 0
            // and the weight is 0. A thickness that is still null makes Double.parseDouble throw
            // NullPointerException.
            calcLength = Double.parseDouble(lengthEdit.getText().toString());
            calcWidth = Double.parseDouble(widthEdit.getText().toString());
            calcThickness = Double.parseDouble(thickness);
        } catch (NumberFormatException e) {
            // Unparsable input leaves the remaining values at zero
        } catch (NullPointerException n) {
            // Missing input leaves the remaining values at zero
        }

        // Weight from length, width, thickness and density
        weight = calcLength * calcWidth * calcThickness * stainlessDensity;
        // Worked weight example: 96 × 36 × 0.05 × 0.284 = 49.0752. A zero result from any
        // Tolerances call is shown as n/a.
        calcTolerance = Tolerances.thicknessTolerance(calcWidth, calcThickness);
        calcLengthTolerance = Tolerances.stainlessLengthTolerance(calcLength);
        // Width tolerance here takes the thickness as well, and it produces a single width line
        // rather than separate cut and mill lines.
        calcWidthTolerance = Tolerances.stainlessWidthTolerance(calcWidth, calcThickness);

        // Format tolerance
        String toleranceFormat;

        // Thickness uses a ± sign; the length and width lines use +, and each line ends in "in"
        // and a newline.
        if (calcTolerance == 0) {
            toleranceFormat = "Thickness: " + "n/a\n";
        } else {
            toleranceFormat = "Thickness: " + "±" + calcTolerance + "in\n";
        }

        toleranceFormat += "Length: ";

        if (calcLengthTolerance == 0) {
            toleranceFormat += "n/a\n";
        } else {
            // Only the length tolerance goes through NumberFormatter; the thickness and width
            // lines print the double's plain string form, such as "+0.125in".
            toleranceFormat += "+" + NumberFormatter.format(calcLengthTolerance) + "in\n";
        }

        toleranceFormat += "Width: ";

        if (calcWidthTolerance == 0) {
            toleranceFormat += "n/a\n";
        } else {
            toleranceFormat += "+" + calcWidthTolerance + "in\n";
        }

        // Update weight and tolerance
        weightView.setText(String.format(getResources().getString(R.string.weight),
                NumberFormatter.format(weight)));
        // The weight is formatted with NumberFormatter into R.string.weight, separately from the
        // tolerance text.
        toleranceView.setText(toleranceFormat);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentValues values = new ContentValues();
        // 1 or 0 matches bindGauge's STARRED != 0 check.
        values.put("starred", isChecked ? 1 : 0);
        // Persists the star state asynchronously through the query handler, on the bound gauge's
        // own URI: in Starred's tab gaugeUri is the starred URI, which takes no update.
        queryHandler.updateUri(MetalGaugeContract.StainlessContract.buildUri(gaugeTitle), values);

        // Log the star change to analytics
        Bundle bundle = new Bundle();
        bundle.putString("material", "Stainless");
        bundle.putString("item", gaugeTitle);
        String event = "unstarred";
        if (isChecked) {
            event = "starred";
        }
        // The event is "starred" or "unstarred", carrying the material and gauge name; it fires
        // only for user taps, because bindGauge removes this listener while it sets the state.
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    private interface StainlessDetailColumns {
        /**
         * Positions here must match the index constants below: _id 0, gauge 1, thickness 2, metric
         * 3, starred 4.
         */
        String[] columns = {
                "_id",
                "gauge",
                "thickness",
                "metric",
                "starred"
        };

        int GAUGE_NAME = 1;
        int GAUGE_THICKNESS = 2;
        int GAUGE_METRIC = 3;
        int STARRED = 4;
    }

    @Override
    public void onResume() {
        super.onResume();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter without a scheme matches only
        // intents without data, so this scheme is needed to receive them.
        filter.addDataScheme("package");
        // Paired with the unregister call in onPause.
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume.
        getActivity().unregisterReceiver(packageReceiver);
    }
}
