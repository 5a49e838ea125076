/*
 * Tests the video tab and the full-screen player against the local BackendServer. The list grows
 * by backend pages as it scrolls, and it recovers through its reload button after network or
 * status failures. It sends like and view counts, which the tests read back from the backend, and
 * it opens the player once per tap. Later tests call the player's source and renderer builders
 * directly, changing their static registries only inside try/finally. The last test checks how
 * formatTime lays out minutes and hours.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.a_2.a_3;
import com.devbrackets.android.exomedia.a_2.d;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.a.x;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.FullScreenActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.fragments.VideoListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** Video list, like, play; the player's source and renderer choice and its time format. */
public class VideoTest extends AppTestBase {
    BottomMainActivity main;
    View page;
    RecyclerView list;

    /**
     * page is the root view of the VideoListFragment among the activity's fragments. If there is
     * none, page stays null and the next line throws.
     */
    private void open() {
        main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) page = f.getView();
        }
        list = page.findViewById(R.id.main_recycler);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    /**
     * The scroll only requests the position; 100 ms of looper time lets layout bind the holder.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        TextView t = row(position).findViewById(id);
        // A hidden field reads as null, as the second row's view count does.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /**
     * video counts from 1 and indexes page 1 of get_videos, which BackendServer serves ten at a
     * time, so it must be 1 to 10. For example, count(3, ...) reads the item shown at row 2.
     */
    private static int count(int video, String field) throws Exception {
        return call("get_videos?page=1", null).getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(video - 1).getInt(field);
    }

    @Test
    public void videoListPagesOnScrollAndFabGoesToTop() {
        open();
        // rows counts any row beyond the videos: 11 here is the first page's ten videos plus one
        // more.
        waitFor(() -> rows() == 11);
        assertEquals("Morning stretch", text(0, R.id.videotitle));
        assertEquals("12 Views", text(0, R.id.view_count));
        assertEquals("0", text(0, R.id.like_count));
        assertNull(text(1, R.id.view_count));
        ImageView poster = row(0).findViewById(R.id.movie_poster);
        waitFor(() -> poster.getDrawable() != null);
        row(10);
        waitFor(() -> rows() == 21);
        row(20);
        waitFor(() -> rows() == 23);
        row(22);
        // After the last page, a further second must add nothing, so the count stays 23.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(23, rows());
        page.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void failedLoadOffersReload() {
        // The port is saved first so that the restart binds the address the app already uses.
        // finally restarts it even when the wait fails, keeping the backend up for later tests.
        int port = Uri.parse(StartSplashActivity.baseUrl).getPort();
        backend.stop();
        open();
        View error = page.findViewById(R.id.layoutError);
        try {
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            backend = BackendServer.start(port);
        }
        assertEquals(View.GONE, page.findViewById(R.id.videosframelayout).getVisibility());
        page.findViewById(R.id.btnReload).performClick();
        waitFor(() -> rows() == 11);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.videosframelayout).getVisibility());
    }

    @Test
    public void errorStatusAndLaterPageFailureReloadAndPagingGoesOn() {
        // BackendServer answers any call named in failing with that status, so the first page
        // fails with 500 while the server stays up.
        backend.failing.put("get_videos", 500);
        try {
            open();
            waitFor(() -> page.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        } finally {
            backend.failing.clear();
        }
        page.findViewById(R.id.btnReload).performClick();
        waitFor(() -> rows() == 11);
        int port = Uri.parse(StartSplashActivity.baseUrl).getPort();
        backend.stop();
        try {
            // A second failure, now of a later page: with the server down, scrolling to row 10
            // must bring back the error layout.
            list.scrollToPosition(10);
            waitFor(() -> page.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        } finally {
            backend = BackendServer.start(port);
        }
        page.findViewById(R.id.btnReload).performClick();
        // Reload must fetch the page that failed, so row 10 holds the second page's first title,
        // and paging still reaches 23 rows.
        waitFor(() -> rows() == 21);
        assertEquals("Sunset timelapse", text(10, R.id.videotitle));
        row(20);
        waitFor(() -> rows() == 23);
    }

    @Test
    public void singlePageShowsNoFooterAndAsksNoMore() throws Exception {
        // Cuts the served catalogue to three videos, one page in all. The list must then hold
        // exactly three rows, and scrolling to the end must add none.
        restartBackendWith(catalogue -> {
            JSONArray videos = catalogue.optJSONArray("videos");
            while (videos.length() > 3) videos.remove(3);
        });
        try {
            open();
            waitFor(() -> rows() >= 3);
            row(2);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(3, rows());
        } finally {
            // Restarts with the default catalogue on the same port so that later tests see every
            // video.
            backend.stop();
            backend = BackendServer.start(Uri.parse(StartSplashActivity.baseUrl).getPort());
        }
    }

    @Test
    public void likeTogglesHeartAndCountsOnBackend() throws Exception {
        open();
        waitFor(() -> rows() == 11);
        int before = count(3, "like_count");
        row(2).findViewById(R.id.listmore).performClick();
        // The awaited text is the message BackendServer's video_like_count returns.
        waitFor(() -> "You liked this video".equals(ShadowToast.getTextOfLatestToast()));
        ImageView heart = row(2).findViewById(R.id.listmore);
        assertEquals(R.drawable.like_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A second tap turns the heart back. After half a second for any request it sends, the
        // backend count must still be only one higher than before.
        heart.performClick();
        heart = row(2).findViewById(R.id.listmore);
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Thread.sleep(500);
        assertEquals(before + 1, count(3, "like_count"));
    }

    @Test
    public void tappedVideoCountsAViewAndPlays() throws Exception {
        open();
        waitFor(() -> rows() == 11);
        int before = count(4, "view_count");
        row(3).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = nextStarted(main);
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("audio");
        // BackendServer prefixes each video's audio file with the Host it was asked by plus
        // images/, which here equals baseUrl.
        assertEquals(StartSplashActivity.baseUrl + "images/clip4.mp4", url);
        waitFor(() -> "View counted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, count(4, "view_count"));
        // Eight more seconds must start nothing else, so the player opens once for the tap.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNull(nextStarted(main));

        // Gives the URL a 60000 ms duration in Robolectric's MediaPlayer, which the end time shows
        // as 1:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FullScreenActivity player = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        VideoView video = player.findViewById(R.id.videoView);
        TextView now = player.findViewById(R.id.tvStartTime);
        assertEquals("1:00", ((TextView) player.findViewById(R.id.tvEndTime)).getText().toString());
        assertEquals("0:00", now.getText().toString());
        assertTrue(video.isPlaying());
        SeekBar seek = player.findViewById(R.id.seekBar);
        // Calls the listener directly as a user drag to 30000 ms. The start time must then read
        // 0:30, and after pause and play the position stays at or past it.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0:30", now.getText().toString());
        View play = player.findViewById(R.id.ivPlay);
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(video.isPlaying());
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 30000);
    }

    @Test
    public void videoOpensOnceWhenTheInterstitialLoadsAfterTheWait() {
        open();
        waitFor(() -> rows() == 11);
        // The test expects the player within 8 s although the ad loads only at 9 s. The late load,
        // reached in the next two seconds, must not open it again. The static delay is reset in
        // finally.
        InterstitialAd.loadDelayMillis = 9000;
        try {
            row(3).performClick();
            ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
            assertEquals(FullScreenActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertNull(nextStarted(main));
        } finally {
            InterstitialAd.loadDelayMillis = 0;
        }
    }

    /**
     * Returns only the class of the object a_2.a gives for the URI, as the class is all the test
     * compares.
     */
    private static Class<?> source(String uri) {
        return new com.devbrackets.android.exomedia.core.f.a_2().a(RuntimeEnvironment.getApplication(), null, Uri.parse(uri), null).getClass();
    }

    @Test
    public void sourceBySchemeThenExtensionThenPattern() {
        // hls and dash are the expected classes. Case in the extension is ignored, and m3u8 inside
        // the path, as in live.m3u8/index, still gives hls.
        Class<?> hls = com.google.android.a.h.d.j.class, dash = com.google.android.a.h.c.d.class;
        assertEquals(hls, source("http://h/v/clip.m3u8"));
        assertEquals(hls, source("http://h/v/CLIP.M3U8"));
        assertEquals(dash, source("http://h/v/clip.mpd"));
        assertEquals(hls, source("http://h/live.m3u8/index"));
        assertEquals(com.google.android.a.h.j.class, source("http://h/v/clip.mp4"));
        com.devbrackets.android.exomedia.core.f.a_2.a_3 entry = new com.devbrackets.android.exomedia.core.f.a_2.a_3(
                new com.devbrackets.android.exomedia.core.f.a.a_2(), "rtsp", null, null);
        // An entry for the rtsp scheme, added to the static list a_3.b, must win over the m3u8
        // extension even with the scheme in capitals. finally removes it so that other tests see
        // the list unchanged.
        a_3.b.add(entry);
        try {
            assertEquals(dash, source("RTSP://h/v/clip.m3u8"));
        } finally {
            a_3.b.remove(entry);
        }
    }

    /**
     * Empty classes whose names are registered in renderersInOrderWithCustomOnesThatLoad; the
     * expected list holds one instance of each.
     */
    public static class Audio implements x {
        public Audio(Handler handler, com.google.android.a.b.e listener) {
        }
    }

    public static class Video implements x {
        public Video(boolean clear, long joiningMs, Handler handler, com.google.android.a.m.h listener, int dropped) {
        }
    }

    @Test
    public void renderersInOrderWithCustomOnesThatLoad() {
        // The expected list holds no instance for the unknown name or for Object, and Audio only
        // once although its name is under both keys. clear() in finally empties the static map for
        // other tests.
        a_3.a.put(d.AUDIO, Arrays.asList("no.such.Renderer", Audio.class.getName(), Object.class.getName()));
        a_3.a.put(d.VIDEO, Arrays.asList(Audio.class.getName(), Video.class.getName()));
        try {
            List<Class<?>> types = new ArrayList<>();
            for (x r : new com.devbrackets.android.exomedia.core.e.a_2(RuntimeEnvironment.getApplication(),
                    new Handler(Looper.getMainLooper()), null, null, null, null).a()) {
                types.add(r.getClass());
            }
            assertEquals(Arrays.asList(com.google.android.a.b.m.class, Audio.class, com.google.android.a.m.e.class,
                    Video.class, com.google.android.a.i.k.class, com.google.android.a.g.g.class), types);
        } finally {
            a_3.a.clear();
        }
    }

    @Test
    public void formatTime() {
        FullScreenActivity player = new FullScreenActivity();
        assertEquals("0:00", player.formatTime(0));
        // 9999 ms gives 0:09, so partial seconds are dropped. 4530000 ms is 4530 s, that is one
        // hour, 15 minutes and 30 seconds, and an hour field is shown only when there are hours.
        assertEquals("0:09", player.formatTime(9_999));
        assertEquals("10:10", player.formatTime(610_000));
        assertEquals("1:15:30", player.formatTime(4_530_000));
    }
}
