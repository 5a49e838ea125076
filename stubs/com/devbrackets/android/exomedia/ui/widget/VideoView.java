// Stand-in for ExoMedia's VideoView: builds the project's media source and renderers, then plays the uri through android.media.MediaPlayer.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.a.h.l;
import com.google.android.a.x;

import java.util.List;

public class VideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    public l mediaSource;
    public List<x> renderers;
    public ScaleType scaleType;
    private OnPreparedListener preparedListener;
    private boolean prepared;
    private boolean playWhenReady;
    private Uri videoUri;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // The source and renderers are only built and kept in public fields; playback goes through
        // android.media.MediaPlayer, where ExoMedia plays them with ExoPlayer.
        mediaSource = new com.devbrackets.android.exomedia.core.f.a_2().a(getContext(), handler, uri, null);
        renderers = new com.devbrackets.android.exomedia.core.e.a_2(getContext(), handler, null, null, null, null).a();
        prepared = false;
        try {
            player.reset();
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoView", "Unable to open " + uri, e);
        }
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Only stores the value; ExoMedia's VideoView applies it to the video surface.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        playWhenReady = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared) {
            player.pause();
        }
    }

    public void seekTo(long milliSeconds) {
        if (prepared) {
            player.seekTo((int) milliSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        prepared = false;
        player.release();
    }
}
