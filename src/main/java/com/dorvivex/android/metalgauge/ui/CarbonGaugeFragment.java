/*
 * Shows one carbon gauge row and turns the user's sheet length and width into a weight and a list
 * of tolerances. onCreate resolves the gauge URI from the fragment arguments. onCreateView builds
 * the views and restores the last length and width from shared preferences. onActivityCreated then
 * starts an asynchronous query, whose result reaches bindGauge through onQueryComplete. bindGauge
 * fills the header, sets the star without firing its listener and runs updateCalculations, which
 * each later edit of either field runs again. Toggling the star writes the starred flag back
 * through the same query handler and logs an analytics event.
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

/**
 * Detail view of a carbon gauge sheet, with weight and tolerance calculations.
 */
public class CarbonGaugeFragment extends Fragment implements QueryHandler.AsyncQueryListener,
        CompoundButton.OnCheckedChangeListener {

    /** Handler for background queries and updates of the gauge. */
    private QueryHandler queryHandler;

    /**
     * Set only in onCreate once a gauge URI resolves; onCreateView reads it to restore the field
     * values, and the text watchers write to it.
     */
    private SharedPreferences preferences;
    private ViewGroup rootView;
    /**
     * Holds the value from resolveGaugeUri; it is the row queried in onActivityCreated and the row
     * the star toggle updates.
     */
    private Uri gaugeUri;
    private String gaugeName;
    private String gaugeTitle;
    /**
     * Thickness text of the bound row; stays null until bindGauge runs, and updateCalculations
     * then falls back to zero values.
     */
    private String thickness;
    private TextView weightView;
    private TextView toleranceView;
    private EditText widthEdit;
    private EditText lengthEdit;

    /**
     * Multiplied with length, width and thickness in updateCalculations to give the displayed
     * weight.
     */
    private final double carbonDensity = 0.284;

    private CompoundButton starButton;
    private TextView subtitleView;

    private FirebaseAnalytics mFirebaseAnalytics;

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * An explicit gauge extra wins; otherwise the URI is rebuilt from gaugeName, which onCreate
     * must set first.
     */
    private Uri resolveGaugeUri(Intent intent) {
        Uri gaugeUri = intent.getParcelableExtra("com.dorvivex.android.metalgauge.extra.GAUGE");
        if (gaugeUri != null) {
            return gaugeUri;
        } else {
            return MetalGaugeContract.CarbonContract.buildUri(gaugeName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreate returns early with a null gaugeUri, so no query handler exists in that case.
        if (gaugeUri == null) {
            // Incoming data wasn't intended for us, so skip rendering.
            return;
        }

        // Start background query for the gauge details
        queryHandler = new QueryHandler(getActivity().getContentResolver(), this);
        // Token 1 is the value onQueryComplete switches on to send the cursor to bindGauge. The
        // query starts here rather than in onCreate because bindGauge writes to views that
        // onCreateView has already created by now.
        queryHandler.queryUri(1, gaugeUri, CarbonDetailColumns.columns);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = BaseGaugeActivity.bundleToIntent(getArguments());
        // The data URI is read first only so the gauge name can be taken from it; resolveGaugeUri
        // may then replace it with the explicit extra.
        gaugeUri = intent.getData();
        gaugeName = MetalGaugeContract.CarbonContract.getGaugeFromUri(gaugeUri);
        gaugeUri = resolveGaugeUri(intent);

        if (gaugeUri == null) {
            // Incoming data wasn't intended for us, so skip.
            return;
        }

        setHasOptionsMenu(false);

        // Source of the last length and width the user typed, restored in onCreateView.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null activity means the fragment is detached, so no bind will run; the cursor is
        // closed here to release it.
        if (getActivity() == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        switch (token) {
            case 1:
                // bindGauge closes the cursor itself in its finally block, so only the other
                // branches close it here.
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
            // An empty result leaves the views untouched, and the finally block still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return;
            }

            // Show the gauge in the action bar title
            ((BaseGaugeActivity) getActivity()).getActionBarHelper().setActionBarTitle(cursor.getString(CarbonDetailColumns.GAUGE_NAME) + " Gauge Carbon");

            // Update title and gauge details
            gaugeTitle = cursor.getString(CarbonDetailColumns.GAUGE_NAME);
            thickness = cursor.getString(CarbonDetailColumns.GAUGE_THICKNESS);
            String metric = cursor.getString(CarbonDetailColumns.GAUGE_METRIC);
            // R.string.dimensions is filled with the thickness first and the metric value second.
            subtitleView.setText(String.format(getResources().getString(R.string.dimensions), thickness, metric));

            // Unregister around setting checked state to avoid triggering
            // listener since change isn't user generated.
            starButton.setOnCheckedChangeListener(null);
            starButton.setChecked(cursor.getInt(CarbonDetailColumns.STARRED) != 0);
            starButton.setOnCheckedChangeListener(this);

            // Recalculated here because thickness has just been set; any earlier run had only zero
            // values to work with.
            updateCalculations();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/Carbon/" + gaugeTitle);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            // Logged as a screen view named "/Carbon/" plus the gauge name, for example
            // "/Carbon/16" for a gauge called 16.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } finally {
            cursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gauge_detail, null);

        subtitleView = (TextView) rootView.findViewById(R.id.gauge_subtitle);

        starButton = (CompoundButton) rootView.findViewById(R.id.star_button);
        starButton.setFocusable(true);
        starButton.setClickable(true);

        lengthEdit = (EditText) rootView.findViewById(R.id.editLength);
        widthEdit = (EditText) rootView.findViewById(R.id.editWidth);

        // Restores the last length, defaulting to "120". The watcher is added after setText, so
        // the restore neither writes back nor recalculates before a thickness exists.
        lengthEdit.setText(preferences.getString("carbon-length", "120"));
        lengthEdit.setNextFocusRightId(R.id.editWidth);
        lengthEdit.setNextFocusDownId(R.id.editWidth);
        lengthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit saves the whole field text with apply(), which writes to disk in the
                // background, then recalculates; the "carbon-" keys keep these values apart from
                // the stainless fields.
                preferences.edit().putString("carbon-length", lengthEdit.getText().toString()).apply();
                updateCalculations();
            }
        });

        // Width defaults to "48" and is saved under its own key, the same way as the length.
        widthEdit.setText(preferences.getString("carbon-width", "48"));
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                preferences.edit().putString("carbon-width", widthEdit.getText().toString()).apply();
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
     * Parses the two fields and the bound thickness, then writes the weight and a four-line
     * tolerance text to their views; it runs after binding and after each edit.
     */
    private void updateCalculations() {
        double calcLength = 0;
        double calcWidth = 0;
        double calcThickness = 0;
        double weight;
        double calcTolerance;
        double calcLengthTolerance;
        double calcMillTolerance;
        double calcCutTolerance;


        try {
            // Parsing stops at the first failure, so earlier values keep their parse and later
            // ones stay zero. With length "120" and width "abc", length is 120 but width and
            // thickness are 0, giving a weight of 0. Double.parseDouble throws
            // NullPointerException while thickness is still null before the row is bound.
            calcLength = Double.parseDouble(lengthEdit.getText().toString());
            calcWidth = Double.parseDouble(widthEdit.getText().toString());
            calcThickness = Double.parseDouble(thickness);
        } catch (NumberFormatException e) {
            // Unparsable input leaves the remaining values at zero
        } catch (NullPointerException n) {
            // Missing input leaves the remaining values at zero
        }

        // Weight from length, width, thickness and density
        weight = calcLength * calcWidth * calcThickness * carbonDensity;
        // Worked weight example: 120 × 48 × 0.1 × 0.284 = 163.584. Any Tolerances result of
        // exactly zero is shown as n/a below.
        calcTolerance = Tolerances.thicknessTolerance(calcWidth, calcThickness);
        calcLengthTolerance = Tolerances.carbonLengthTolerance(calcLength);
        calcMillTolerance = Tolerances.carbonMillWidthTolerance(calcWidth);
        calcCutTolerance = Tolerances.carbonCutWidthTolerance(calcWidth);

        // Format tolerance
        String toleranceFormat;

        // Thickness gets a ± sign and the other three lines a + sign, each followed by "in" and a
        // newline; a tolerance of 0.25 prints "+0.25in" from the double's plain string form.
        if (calcTolerance == 0) {
            toleranceFormat = "Thickness: " + "n/a\n";
        } else {
            toleranceFormat = "Thickness: " + "±" + calcTolerance + "in\n";
        }

        toleranceFormat += "Length: ";

        if (calcLengthTolerance == 0) {
            toleranceFormat += "n/a\n";
        } else {
            toleranceFormat += "+" + calcLengthTolerance + "in\n";
        }

        toleranceFormat += "Width (cut): ";

        // Cut width is printed before mill width, although mill is computed first.
        if (calcCutTolerance == 0) {
            toleranceFormat += "n/a\n";
        } else {
            toleranceFormat += "+" + calcCutTolerance + "in\n";
        }

        toleranceFormat += "Width (mill): ";

        if (calcMillTolerance == 0) {
            toleranceFormat += "n/a\n";
        } else {
            toleranceFormat += "+" + calcMillTolerance + "in\n";
        }

        // Update weight and tolerance
        weightView.setText(String.format(getResources().getString(R.string.weight),
                NumberFormatter.format(weight)));
        // The weight goes through NumberFormatter and R.string.weight, while the tolerance lines
        // keep the raw double text built above.
        toleranceView.setText(toleranceFormat);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0, matching how bindGauge reads STARRED with != 0.
        values.put("starred", isChecked ? 1 : 0);
        // Runs only for user taps, since bindGauge detaches this listener while it sets the state;
        // the update targets gaugeUri, the same URI the detail query used.
        queryHandler.updateUri(gaugeUri, values);

        // Log the star change to analytics
        Bundle bundle = new Bundle();
        bundle.putString("material", "Carbon");
        bundle.putString("item", gaugeTitle);
        String event = "unstarred";
        if (isChecked) {
            event = "starred";
        }
        // The event name is "starred" or "unstarred", with the material and the gauge name as
        // parameters.
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    private interface CarbonDetailColumns {
        /**
         * The index constants below must match positions in this projection: _id 0, gauge 1,
         * thickness 2, metric 3, starred 4. Reordering the array without them would bind the wrong
         * columns.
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
        // Package broadcasts carry a package: data URI, and a filter without a data scheme matches
        // only intents without data, so this line is needed for the three actions to be received.
        filter.addDataScheme("package");
        // Registered here and unregistered in onPause, so the two calls must stay paired.
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(packageReceiver);
    }
}
