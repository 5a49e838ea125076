/*
 * Plays a video full screen in landscape from the URL passed in the launching intent's "audio"
 * extra, using a custom play/pause button, a seek bar and elapsed/total time labels. onCreate
 * binds the views, wires the seek bar, sets the video URI and then calls togglePlayback right
 * away, so playback starts without a tap. The progressUpdater runnable is posted on the seek bar's
 * message queue and keeps the seek bar and elapsed-time label in step with the player once a
 * second while the video plays. The full-screen button leaves the screen through onBackPressed.
 */
package com.zenroro.cashpanda.Activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zenroro.cashpanda.R;

public class FullScreenActivity extends AppCompatActivity {

    VideoView videoView;
    SeekBar seekBar;
    TextView startTimeText, endTimeText;
    String videoUrl;
    ImageView playButton, thumbnailImage, playVideoButton, fullScreenButton;
    RelativeLayout mediaPlayerLayout;
    LinearLayout mediaControllerLayout;
    /**
     * Refreshes the elapsed-time label and seek bar from the current position, then re-posts
     * itself one second later only while the video is still playing. Pausing ends the loop on its
     * next tick, so each resume has to post it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    /**
     * Chooses play or pause from the player's current state and swaps the button icon to the
     * action the next tap will take. Every call also hides the thumbnail overlay, sets the URI
     * only if none is set yet, and registers the prepared listener again. That listener sets the
     * seek bar's maximum to the duration in milliseconds, so progress values and seekTo positions
     * use the same unit.
     */
    private void togglePlayback() {

        if (videoView.isPlaying()) {
            playButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            videoView.start();
            seekBar.postDelayed(progressUpdater, 1000);
        }

        thumbnailImage.setVisibility(View.GONE);
        playVideoButton.setVisibility(View.GONE);

        if (videoView.getVideoUri() == null)
            videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setScaleType(ScaleType.CENTER_CROP);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                Log.e("", "onPrepared: " + videoView.getDuration());
                Log.e("", "onPrepared: " + formatTime(videoView.getDuration()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });
    }

    private void setupSeekBar() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only when fromUser is true. The progressUpdater's own setProgress calls
                // arrive with fromUser false, so they never feed back into seekTo.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    /**
     * Turns milliseconds into "m:ss", or into "h:mm:ss" once a full hour is reached. Minutes get a
     * leading zero only when hours are shown. For example, 3,725,000 ms gives hours 1, minutes 2
     * and seconds 5, so the result is "1:02:05"; 65,000 ms gives "1:05".
     */
    public String formatTime(long millis) {
        String output = "";
        int hours = (int) ((millis / (1000 * 60 * 60)));
        int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) (millis % (1000 * 60 * 60) % (1000 * 60) / 1000);

        if (hours > 0)
            output = hours + ":" + (minutes < 10 ? "0" : "");

        if (seconds < 10)
            output += minutes + ":" + "0" + seconds;
        else
            output += minutes + ":" + seconds;

        return output;

    }

    /**
     * Sets the video URI up front, so the null check in togglePlayback skips setting it a second
     * time. Any exception from parsing or setting the URI is logged and swallowed, which leaves
     * the player without a source.
     */
    public void prepareVideo() {
        try {

            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);

            Uri video = Uri.parse(videoUrl);
            videoView.setVideoURI(video);

        } catch (Exception e) {

            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape and hides the status bar for as long as this screen is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);

        // The video URL travels under the "audio" extra key.
        videoUrl = getIntent().getStringExtra("audio");

        playButton = (ImageView) findViewById(R.id.ivPlay);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        videoView = (VideoView) findViewById(R.id.videoView);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        playVideoButton = (ImageView) findViewById(R.id.playvideobtnnn);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        mediaControllerLayout=(LinearLayout)findViewById(R.id.llMediaController);

        setupSeekBar();
        prepareVideo();

        mediaPlayerLayout.setVisibility(View.VISIBLE);
        thumbnailImage.setVisibility(View.GONE);
        playVideoButton.setVisibility(View.GONE);
        // The video is not playing yet, so this call takes the start branch and playback begins
        // immediately.
        togglePlayback();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
