// Stand-in for ExoPlayer 2.8's MediaCodecAudioRenderer (shrunk name m): holds its arguments.
package com.google.android.a.b;

import android.content.Context;
import android.os.Handler;

import com.google.android.a.d.g;
import com.google.android.a.d.k;
import com.google.android.a.x;

/**
 * Only stores its arguments and plays nothing, unlike ExoPlayer's audio renderer, which decodes
 * and outputs audio.
 */
public class m implements x {
    public final Context context;
    public final com.google.android.a.f.c_2 codecSelector;
    public final g<k> drmSessionManager;
    public final boolean playClearSamplesWithoutKeys;
    public final Handler eventHandler;
    public final e eventListener;
    public final c_2 audioCapabilities;

    public m(Context context, com.google.android.a.f.c_2 codecSelector, g<k> drmSessionManager,
             boolean playClearSamplesWithoutKeys, Handler eventHandler, e eventListener, c_2 audioCapabilities) {
        this.context = context;
        this.codecSelector = codecSelector;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.audioCapabilities = audioCapabilities;
    }
}
