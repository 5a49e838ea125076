package com.devbrackets.android.exomedia.core.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.devbrackets.android.exomedia.b.b_2;
import com.devbrackets.android.exomedia.core.f.a.d;
import com.google.android.a.h.l;
import com.google.android.a.k.g;
import com.google.android.a.k.w;

/**
 * Resolves the important parts of a {@link Uri} media source to build the appropriate {@link l}
 * based off of the matching {@link a_3} from the internal source list.
 * This provides the bridge between the {@link Uri} sources and ExoPlayer.
 */
public class a_2 {
    /**
     * Represents a source type and the values used
     * to match a {@link Uri} to it.
     */
    @SuppressWarnings("WeakerAccess")
    public static class a_3 {
        /**
         * The source type used to build the media source when this entry matches.
         */
        public final d a;

        //The following entries are used to match possible sources
        public final String c; //Entire scheme, minus the ':'; Ex: http, file
        public final String b; //Entire extension, minus the '.'; Ex: dash, m3u8
        public final String d; //The regex pattern to match the uri

        public a_3(d sourceType, String scheme, String extension, String pattern) {
            this.a = sourceType;
            this.c = scheme;
            this.b = extension;
            this.d = pattern;
        }
    }

    /**
     * User agent passed to every source type, for example "ExoMedia 4.2.1 (42100) / Android
     * <release> / <model>".
     */
    @SuppressLint("DefaultLocale")
    protected String a = String.format("ExoMedia %s (%d) / Android %s / %s", "4.2.1", 42100, Build.VERSION.RELEASE, Build.MODEL);

    /**
     * Finds the entry whose source type will be used for the {@link Uri},
     * matching first by scheme, then by extension, then by pattern.
     *
     * @param uri The {@link Uri} to find the entry for
     * @return The matching entry or null if there wasn't a match
     */
    protected static a_3 a(Uri uri) {
        // Scheme wins over extension, and extension wins over pattern. Within each step the entry
        // list is scanned in order and the first match is returned.
        a_3 sourceEntry = b(uri);
        if (sourceEntry != null) {
            return sourceEntry;
        }

        sourceEntry = c(uri);
        if (sourceEntry != null) {
            return sourceEntry;
        }

        sourceEntry = d(uri);
        if (sourceEntry != null) {
            return sourceEntry;
        }

        return null;
    }

    /**
     * Performs a scheme match on the {@link a_3} entries
     * to find an appropriate entry for the {@link Uri}
     *
     * @param uri The {@link Uri} to match
     * @return A matching entry or null
     */
    protected static a_3 b(Uri uri) {
        // A uri without a scheme, such as a bare path, skips straight to the extension match.
        String scheme = uri.getScheme();
        if (scheme == null || scheme.isEmpty()) {
            return null;
        }

        for (a_3 sourceEntry : com.devbrackets.android.exomedia.a_2.a_3.b) {
            // Comparison ignores case, so "HTTP" matches an entry holding "http". Entries with a
            // null scheme never match here.
            if (sourceEntry.c != null && sourceEntry.c.equalsIgnoreCase(scheme)) {
                return sourceEntry;
            }
        }

        return null;
    }

    /**
     * Performs an extension match on the {@link a_3} entries
     * to find an appropriate entry for the {@link Uri}
     *
     * @param uri The {@link Uri} to match
     * @return A matching entry or null
     */
    protected static a_3 c(Uri uri) {
        String extension = b_2.a(uri);
        // A null or empty extension means no extension match, and the pattern match is tried next.
        if (extension == null || extension.isEmpty()) {
            return null;
        }

        for (a_3 sourceEntry : com.devbrackets.android.exomedia.a_2.a_3.b) {
            if (sourceEntry.b != null && sourceEntry.b.equalsIgnoreCase(extension)) {
                return sourceEntry;
            }
        }

        return null;
    }

    /**
     * Performs a pattern match on the {@link a_3} entries
     * to find an appropriate entry for the {@link Uri}
     *
     * @param uri The {@link Uri} to match
     * @return A matching entry or null
     */
    protected static a_3 d(Uri uri) {
        for (a_3 sourceEntry : com.devbrackets.android.exomedia.a_2.a_3.b) {
            // String.matches needs the pattern to cover the whole uri string, not just part of it.
            if (sourceEntry.d != null && uri.toString().matches(sourceEntry.d)) {
                return sourceEntry;
            }
        }

        return null;
    }

    /**
     * Builds the media source for the requested {@link Uri}
     * source address and returns the resulting {@link l}
     *
     * @param context Used during the creation of the media source(s)
     * @param mainHandler The handler for events
     * @param uri The {@link Uri} to create the media source for
     * @param transferListener The listener passed to the data sources
     * @return The resulting media source
     */
    public l a(Context context, Handler mainHandler, Uri uri, w<? super g> transferListener) {
        a_3 sourceEntry = a(uri);
        // With no matching entry, a new b_2 is used as the source type.
        d sourceType = sourceEntry != null ? sourceEntry.a : new com.devbrackets.android.exomedia.core.f.a.b_2();

        return sourceType.a(context, uri, a, mainHandler, transferListener);
    }
}
