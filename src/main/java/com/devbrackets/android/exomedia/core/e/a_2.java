package com.devbrackets.android.exomedia.core.e;

import android.content.Context;
import android.os.Handler;

import com.google.android.a.b.e;
import com.google.android.a.b.m;
import com.google.android.a.d.g;
import com.google.android.a.d.k;
import com.google.android.a.f.c_2;
import com.google.android.a.g.d;
import com.google.android.a.g.f;
import com.google.android.a.i.j;
import com.google.android.a.m.h;
import com.google.android.a.x;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides creation for the audio, video, text and metadata renderers
 */
public class a_2 {
    //Renderer configurations
    protected int h = 50; //Maximum dropped frames
    /**
     * Allowed joining time in milliseconds, passed to the default video renderer and, widened to
     * long, to custom video renderers.
     */
    protected int i = 5000; //Allowed joining time in milliseconds

    protected Context a;
    protected Handler b;
    protected j c;
    protected f d_3;
    protected g<k> g;
    protected e e;
    protected h f;

    public a_2(Context context, Handler handler, j textSource, f metadataSource, e audioCapabilities, h videoListener) {
        this.a = context;
        this.b = handler;
        this.c = textSource;
        this.d_3 = metadataSource;
        this.e = audioCapabilities;
        this.f = videoListener;
    }

    /**
     * Builds the list of renderers: audio, video, text and metadata, in that order.
     *
     * @return A list of audio, video, text and metadata renderers
     */
    public List<x> a() {
        // The order of these calls fixes the order of the returned list: audio, video, text, then
        // metadata. Within each group the default renderer comes before any custom ones.
        List<x> renderers = new ArrayList<>();
        renderers.addAll(b());
        renderers.addAll(c());
        renderers.addAll(d());
        renderers.addAll(e());

        return renderers;
    }

    /**
     * Sets the session manager passed to the audio and video renderers
     *
     * @param drmSessionManager The session manager
     */
    public void a(g<k> drmSessionManager) {
        // Must be set before a() to reach the audio and video renderers. Renderers built earlier
        // keep whatever g held then, which is null until this is first called.
        this.g = drmSessionManager;
    }

    /**
     * Builds the Audio {@link x}s that the player should use
     *
     * @return The list of audio renderers
     */
    @SuppressWarnings("unchecked")
    protected List<x> b() {
        List<x> renderers = new ArrayList<>();
        renderers.add(new m(a, c_2.a, g, true, b, e, com.google.android.a.b.c_2.a(a)));

        //Attempts to load any custom audio renderers
        List<String> rendererNames = com.devbrackets.android.exomedia.a_2.a_3.a.get(com.devbrackets.android.exomedia.a_2.d.AUDIO);
        // With no names registered for AUDIO, only the default audio renderer is returned.
        if (rendererNames != null) {
            for (String rendererName : rendererNames) {
                try {
                    // A name that can't be loaded, lacks a public (Handler, e) constructor, fails
                    // to construct or isn't an x is skipped, and the remaining names still load.
                    Class<?> rendererClass = Class.forName(rendererName);
                    Constructor<?> rendererConstructor = rendererClass.getConstructor(Handler.class, e.class);
                    renderers.add((x)rendererConstructor.newInstance(b, e));
                } catch (Exception ignored) { }
            }
        }

        return renderers;
    }

    /**
     * Builds the Video {@link x}s that the player should use
     *
     * @return The list of video renderers
     */
    @SuppressWarnings("unchecked")
    protected List<x> c() {
        List<x> renderers = new ArrayList<>();
        renderers.add(new com.google.android.a.m.e(a, c_2.a, i, g, false, b, f, h));

        //Attempts to load any custom video renderers
        List<String> rendererNames = com.devbrackets.android.exomedia.a_2.a_3.a.get(com.devbrackets.android.exomedia.a_2.d.VIDEO);
        if (rendererNames != null) {
            for (String rendererName : rendererNames) {
                try {
                    Class<?> rendererClass = Class.forName(rendererName);
                    // Custom video renderers need a public (boolean, long, Handler, h, int)
                    // constructor. They get true, the joining time, the handler, the video
                    // listener and the maximum dropped frames.
                    Constructor<?> rendererConstructor = rendererClass.getConstructor(boolean.class, long.class, Handler.class, h.class, int.class);
                    renderers.add((x) rendererConstructor.newInstance(true, i, b, f, h));
                } catch (Exception ignored) {
                }
            }
        }

        return renderers;
    }

    /**
     * Builds the Text {@link x}s that the player should use
     *
     * @return The list of text renderers
     */
    @SuppressWarnings("unchecked")
    protected List<x> d() {
        List<x> renderers = new ArrayList<>();
        // b must be non-null here, because text output is delivered on its looper.
        renderers.add(new com.google.android.a.i.k(c, b.getLooper()));

        return renderers;
    }

    /**
     * Builds the metadata {@link x}s that the player should use
     *
     * @return The list of metadata renderers
     */
    @SuppressWarnings("unchecked")
    protected List<x> e() {
        List<x> renderers = new ArrayList<>();
        // Like the text renderer, this needs a non-null b for its looper.
        renderers.add(new com.google.android.a.g.g(d_3, b.getLooper(), d.a));

        return renderers;
    }
}
