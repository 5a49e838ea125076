package com.devbrackets.android.exomedia.core.f.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.a.h.l;
import com.google.android.a.k.g;
import com.google.android.a.k.n;
import com.google.android.a.k.p;
import com.google.android.a.k.w;

/**
 * Indicates the type of media that is going to be created
 * to ensure that the system knows how to create an appropriate
 * {@link l}
 */
public abstract class d {
    /**
     * Constructs the correct media source to provide the data
     *
     * @param context           Used to build the data sources
     * @param uri               The source {@link Uri} for this media stream
     * @param userAgent         The application specified useragent
     * @param mainHandler       A handler for the events
     * @param transferListener  The {@link w} that will be notified about transfer
     *                          state changes
     * @return The resulting media source for the media stream
     */
    public abstract l a(Context context, Uri uri, String userAgent, Handler mainHandler, w<? super g> transferListener);

    /**
     * Precedence: the d_3 provider first, then c, then a new p. A provider that returns null falls
     * through to the next one. All three receive the same user agent and listener.
     */
    protected g.a_2 a(Context context, String userAgent, w<? super g> transferListener) {
        //Uses the configured data source factory providers, falling back to a default factory
        g.a_2 dataSourceFactory = null;
        com.devbrackets.android.exomedia.a_2.b_2 dataSourceProvider = com.devbrackets.android.exomedia.a_2.a_3.d_3;
        if (dataSourceProvider != null) {
            dataSourceFactory = dataSourceProvider.a(userAgent, transferListener);
        }

        if (dataSourceFactory == null && com.devbrackets.android.exomedia.a_2.a_3.c != null) {
            dataSourceFactory = com.devbrackets.android.exomedia.a_2.a_3.c.a(userAgent, transferListener);
        }

        if (dataSourceFactory == null) {
            dataSourceFactory = new p(userAgent, transferListener);
        }

        // Whichever factory was chosen is wrapped in n together with the context and listener.
        return new n(context, transferListener, dataSourceFactory);
    }
}
