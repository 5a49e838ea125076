// Stand-in for ExoMedia's ExoMedia class (shrunk name a_2): its Data (a_3), RendererType (d) and DataSourceFactoryProvider (b_2).
package com.devbrackets.android.exomedia;

import com.google.android.a.k.g;
import com.google.android.a.k.w;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    public enum d {
        AUDIO, VIDEO, CLOSED_CAPTION, METADATA
    }

    public interface b_2 {
        g.a_2 a(String userAgent, w<? super g> listener);
    }

    public static class a_3 {
        /**
         * Left empty here, so no extension renderer class names are listed; ExoMedia fills this
         * map per renderer type.
         */
        public static final Map<d, List<String>> a = new HashMap<>();
        public static final List<com.devbrackets.android.exomedia.core.f.a_2.a_3> b = new ArrayList<>();
        public static b_2 c;
        public static b_2 d_3;

        static {
            b.add(new com.devbrackets.android.exomedia.core.f.a_2.a_3(new com.devbrackets.android.exomedia.core.f.a.c_2(), null, "m3u8", ".*\\.m3u8.*"));
            b.add(new com.devbrackets.android.exomedia.core.f.a_2.a_3(new com.devbrackets.android.exomedia.core.f.a.a_2(), null, "mpd", ".*\\.mpd.*"));
        }
    }
}
