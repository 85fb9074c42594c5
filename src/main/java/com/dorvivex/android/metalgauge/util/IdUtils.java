package com.dorvivex.android.metalgauge.util;

import android.net.Uri;

/**
 * Id helpers.
 */
public class IdUtils {

    /** Encodes the id for use as one URI path segment. */
    public static String encodeId(String id) {
        // Reserved characters such as '/' are escaped, so "a/b" becomes "a%2Fb".
        return Uri.encode(id);
    }
}
