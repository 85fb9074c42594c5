/*
 * Walks a gauge table XML with a pull parser and turns each gauge element into one provider
 * insert. Each insert is aimed at the content URI that the subclass passes to the constructor. The
 * inserts are only collected into a list, and applying them is left to the caller. A subclass
 * supplies nothing but the URI.
 */
package com.dorvivex.android.metalgauge.io;

import android.content.ContentProviderOperation;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Turns each gauge element of a gauge table XML into an insert of gauge, thickness and metric on
 * the handler's table.
 */
public abstract class GaugeHandler {
    private final Uri contentUri;

    protected GaugeHandler(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public ArrayList<ContentProviderOperation> parse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Only start tags named gauge are used. Every other event, including end tags, text
            // and other elements, is skipped. An absent attribute comes back as null, and the
            // insert carries that null.
            if (type == XmlPullParser.START_TAG && "gauge".equals(parser.getName())) {
                batch.add(ContentProviderOperation.newInsert(contentUri)
                        .withValue("gauge", parser.getAttributeValue(null, "gauge"))
                        .withValue("thickness", parser.getAttributeValue(null, "thickness"))
                        .withValue("metric", parser.getAttributeValue(null, "metric"))
                        .build());
            }
        }
        // An XML document with no gauge elements gives an empty list.
        return batch;
    }
}
