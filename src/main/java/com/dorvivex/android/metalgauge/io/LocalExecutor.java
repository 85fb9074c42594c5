package com.dorvivex.android.metalgauge.io;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.RemoteException;

import com.dorvivex.android.metalgauge.provider.MetalGaugeContract;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Parses XML resources with a {@link GaugeHandler} and applies the result to the provider.
 */
public class LocalExecutor {
    private final Resources resources;
    private final ContentResolver resolver;

    public LocalExecutor(Resources resources, ContentResolver resolver) {
        this.resources = resources;
        this.resolver = resolver;
    }

    /** Applies the inserts that the handler makes of the XML resource as one batch. */
    public void execute(int xmlResId, GaugeHandler handler) throws XmlPullParserException,
            IOException, RemoteException, OperationApplicationException {
        final XmlResourceParser parser = resources.getXml(xmlResId);
        try {
            // The whole resource is parsed before applyBatch runs, so a parse error applies
            // nothing.
            resolver.applyBatch(MetalGaugeContract.CONTENT_AUTHORITY, handler.parse(parser));
        } finally {
            // Runs whether parsing or the batch fails.
            parser.close();
        }
    }
}
