/*
 * Builds the content Uris that SheetMetalProvider matches: for each of the three metal tables
 * there is a table Uri, a starred Uri one segment deeper, and per-gauge Uris whose second path
 * segment is the gauge string. The provider reads that segment back through getGaugeFromUri, so
 * single-row Uris must come from buildUri with a gauge rather than from _ID.
 */
package com.dorvivex.android.metalgauge.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dorvivex.android.metalgauge.util.IdUtils;

/**
 * Contract class for interacting with {@link SheetMetalProvider}.
 * <p>
 * Uris of single rows are built from the {@link String} gauge instead of the
 * {@code int} {@link BaseColumns#_ID} value.
 */
public class MetalGaugeContract {

    /**
     * SheetMetalProvider's UriMatcher registers its patterns under this same constant, so Uris
     * built here and the matcher always agree.
     */
    public static final String CONTENT_AUTHORITY = "com.dorvivex.android.metalgauge";
    //Create base URI
    private static final Uri BASE_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class StainlessContract implements BaseColumns {
        public static final Uri contentUri = BASE_URI.buildUpon()
                .appendPath("stainless").build();
        /**
         * "starred" occupies the position of a gauge, so buildUri("starred") yields this same Uri
         * and is matched as the favorites list, not a row.
         */
        public static final Uri starredUri = contentUri.buildUpon()
                .appendPath("starred").build();

        public static Uri buildUri(String gauge) {
            return contentUri.buildUpon().appendPath(gauge).build();
        }

        /**
         * Index 1 is the segment after the table name, e.g. .../stainless/14 gives "14"; a Uri
         * with fewer than two segments makes get throw IndexOutOfBoundsException.
         */
        public static String getGaugeFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Delegates to IdUtils.encodeId; buildUri does not apply it, so the gauge goes into the
         * path as given.
         */
        public static String encodeGauge(String gauge) {
            return IdUtils.encodeId(gauge);
        }
    }

    public static class AluminumContract implements BaseColumns {
        public static final Uri contentUri = BASE_URI.buildUpon()
                .appendPath("aluminum").build();
        public static final Uri starredUri = contentUri.buildUpon()
                .appendPath("starred").build();

        public static Uri buildUri(String gauge) {
            return contentUri.buildUpon().appendPath(gauge).build();
        }

        public static String getGaugeFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String encodeGauge(String gauge) {
            return IdUtils.encodeId(gauge);
        }
    }

    public static class CarbonContract implements BaseColumns {
        public static final Uri contentUri = BASE_URI.buildUpon()
                .appendPath("carbon").build();
        public static final Uri starredUri = contentUri.buildUpon()
                .appendPath("starred").build();

        public static Uri buildUri(String gauge) {
            return contentUri.buildUpon().appendPath(gauge).build();
        }

        public static String getGaugeFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String encodeGauge(String gauge) {
            return IdUtils.encodeId(gauge);
        }
    }
}
