// Stand-in for ExoPlayer 2.8's MediaCodecVideoRenderer (shrunk name e): holds its arguments.
package com.google.android.a.m;

import android.content.Context;
import android.os.Handler;

import com.google.android.a.d.g;
import com.google.android.a.d.k;
import com.google.android.a.f.c_2;
import com.google.android.a.x;

/**
 * Only stores its arguments and renders no video, unlike ExoPlayer's video renderer, which decodes
 * frames to a surface.
 */
public class e implements x {
    public final Context context;
    public final c_2 codecSelector;
    public final long allowedJoiningTimeMs;
    public final g<k> drmSessionManager;
    public final boolean playClearSamplesWithoutKeys;
    public final Handler eventHandler;
    public final h eventListener;
    public final int maxDroppedFramesToNotify;

    public e(Context context, c_2 codecSelector, long allowedJoiningTimeMs, g<k> drmSessionManager,
             boolean playClearSamplesWithoutKeys, Handler eventHandler, h eventListener, int maxDroppedFramesToNotify) {
        this.context = context;
        this.codecSelector = codecSelector;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.maxDroppedFramesToNotify = maxDroppedFramesToNotify;
    }
}
