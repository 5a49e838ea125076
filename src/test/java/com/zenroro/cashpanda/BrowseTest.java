/*
 * Drives the main screen against the local backend with Robolectric, starting each test from a
 * freshly registered and saved user, and checks page navigation, category tabs, paging, error and
 * reload paths, and opening and sharing an item. The helpers build on each other: start sets main
 * and code, tabs waits for the category tabs, category clicks a tab and digs through nested
 * fragment managers to that tab's fragment, and item fetches the backend row a view is expected to
 * show. serverDown and serverUp are used in pairs, and serverUp runs in finally blocks so later
 * steps and tests see a working backend. Posted work and delays run when idle advances the main
 * looper's clock.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.Activity.WebviewActivity;
import com.zenroro.cashpanda.adapter.ItemListAdapter;
import com.zenroro.cashpanda.adapter.VideoListAdapter;
import com.zenroro.cashpanda.fragments2.CategoryVideoFragment;
import com.zenroro.cashpanda.model.CategoryVideoItem;
import com.zenroro.cashpanda.model.Video;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The main screen's pages, category tabs, their paged items, opening and sharing an item. */
public class BrowseTest extends AppTestBase {
    /**
     * Built by start; every test that touches the main screen calls start first.
     */
    private BottomMainActivity main;
    /**
     * The new user's referral code, which the expected share text in
     * tappedItemOpensItsPageAndShares embeds.
     */
    private String code;

    private void start() throws Exception {
        // nanoTime makes the email unique, so each run registers a new account.
        JSONObject user = newUser("s9-" + System.nanoTime() + "@example.com", null);
        code = user.getString("code");
        saveUser(user);
        main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
    }

    private static void idle() {
        // Advances the main looper by 100 ms, running callbacks that are due; waitFor predicates
        // call it so each poll lets pending UI work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private SmartTabLayout tabs() {
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        // Tab index 2 exists only once the category list has arrived and been turned into tabs.
        waitFor(() -> tabs.getTabAt(2) != null);
        return tabs;
    }

    private CategoryVideoFragment category(int tab) {
        tabs().getTabAt(tab).performClick();
        // The category pager sits inside the outer pager's first page, so its fragments are
        // reached through that page's child fragment manager; R.id.viewPager and R.id.viewpager
        // are two ids that differ only in case.
        FragmentManager fm = page(main.getSupportFragmentManager(), R.id.viewpager, 0).getChildFragmentManager();
        CategoryVideoFragment f = (CategoryVideoFragment) page(fm, R.id.viewPager, tab);
        RecyclerView rv = f.getView().findViewById(R.id.main_recycler);
        // A bound child means the tab's first page of items has arrived.
        waitFor(() -> { idle(); return rv.getChildCount() > 0; });
        return f;
    }

    private static RecyclerView rows(Fragment f) {
        return f.getView().findViewById(R.id.main_recycler);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.movie_title)).getText().toString();
    }

    private static JSONObject item(int category, int index) throws Exception {
        // Backend pages hold ten items, so an overall index maps to page index / 10 + 1 and
        // position index % 10; index 12, for example, reads page 2, position 2.
        return call("get_cat_videos?cat_id=" + category + "&page=" + (index / 10 + 1), null)
                .getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(index % 10);
    }

    /** A category's page on its own, over the main screen. */
    private CategoryVideoFragment host(int categoryId) {
        CategoryVideoFragment f = CategoryVideoFragment.newInstance(categoryId);
        // commitNow attaches the fragment at once, so its view exists when host returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    /** Takes the category pages down: nothing answers, or with a status the backend answers them with it. */
    private void serverDown(int status) {
        // A positive status makes the backend answer category pages with that HTTP status; 0 stops
        // the server, so connections fail.
        if (status > 0) backend.failing.put("get_cat_videos", status);
        else backend.stop();
    }

    private void serverUp() throws Exception {
        // An empty failing map means the server was stopped (status 0), so a new one is started on
        // baseUrl's port; after a status failure, clearing the map is enough.
        if (backend.failing.isEmpty()) backend = BackendServer.start(new URL(StartSplashActivity.baseUrl).getPort());
        backend.failing.clear();
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Scrolling up first makes the following downward scroll actually move the list, so a
        // scroll event is dispatched even when the list already sat at the bottom.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        idle();
    }

    @Test
    public void pagesFollowNavigationAndSwipe() throws Exception {
        start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        // Going from the last item down to 0 makes each click change the page, including item 0,
        // which starts selected.
        for (int i = 4; i >= 0; i--) {
            nav.findViewById(nav.getMenu().getItem(i).getItemId()).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(nav.getMenu().getItem(i).isChecked());
        }
        for (int i = 1; i < 5; i++) {
            pager.beginFakeDrag();
            // Dragging left by a full width moves one page right; the one-second idle lets the
            // pager settle before the check.
            pager.fakeDragBy(-pager.getWidth());
            pager.endFakeDrag();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            assertTrue(nav.getMenu().getItem(i).isChecked());
        }
        LinearLayout ad = main.findViewById(R.id.ad_layout);
        assertEquals(1, ad.getChildCount());

        // The first back press shows the exit dialog; cancel dismisses it and keeps the screen,
        // and the second press's exit button finishes it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoriesBecomeTabsShowingTheirItems() throws Exception {
        start();
        JSONArray categories = call("get_cat_list", null).getJSONArray("ALL_IN_ONE_VIDEO");
        // A missing fourth tab shows exactly three categories became tabs.
        assertNull(tabs().getTabAt(3));
        for (int i = 0; i < 3; i++) {
            JSONObject c = categories.getJSONObject(i);
            assertEquals(c.getString("category_name"), ((TextView) tabs().getTabAt(i)).getText().toString());
            // Each tab's first row must show the first item of that category as the backend serves
            // it.
            assertEquals(item(c.getInt("id"), 0).getString("title"), title(rows(category(i)).getChildAt(0)));
        }
    }

    @Test
    public void offlineShowsDialogAndRetryFetchesOnceBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; a null active network makes
        // the app see itself as offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        idle();
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.retrybtn).performClick();
        idle();
        // Retrying while still offline dismisses the first dialog and shows a new one.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offline, again);
        assertFalse(offline.isShowing());
        assertTrue(again.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        again.findViewById(R.id.retrybtn).performClick();
        // tabs waits for the categories, proving the retry fetched them once the network came
        // back.
        tabs();
        assertFalse(again.isShowing());
    }

    @Test
    public void categoryReplyOrFailureAfterTheScreenHasGoneIsDropped() {
        // Status 0 only delays the category list reply; 500 also makes it fail.
        for (int status : new int[] {0, 500}) {
            CompletableFuture<Void> hold = new CompletableFuture<>();
            // The test completes this future only after the activity is destroyed, so the delayed
            // category reply or failure arrives after the screen has gone.
            backend.hold = hold;
            if (status > 0) backend.failing.put("get_cat_list", status);
            try {
                Robolectric.buildActivity(BottomMainActivity.class).setup().pause().stop().destroy();
                hold.complete(null);
                // BottomMainActivity.linearLayout is static; it turning GONE shows the late reply
                // or failure was handled.
                waitFor(() -> BottomMainActivity.linearLayout.getVisibility() == View.GONE);
            } finally {
                // Completing the future again has no effect if it is already done; the backend is
                // reset so other tests are unaffected.
                hold.complete(null);
                backend.hold = null;
                backend.failing.clear();
            }
        }
    }

    @Test
    public void scrollingLoadsPagesUntilTheLast() throws Exception {
        start();
        CategoryVideoFragment f = category(0);
        RecyclerView rv = rows(f);
        // A far scroll reaches the footer row while the next page is loading.
        rv.scrollBy(0, 100000);
        View footer = rv.getChildAt(rv.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadmore_progress).getVisibility());
        // 13 is ten items from page one plus three from page two, with the footer removed because
        // the last page was reached.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        scrollToEnd(rv);
        assertEquals(item(1, 12).getString("title"), title(rv.getChildAt(rv.getChildCount() - 1)));
        // currentPage counts pages loaded, two here.
        assertEquals(2, f.currentPage);
    }

    @Test
    public void adaptersDrawOnlyTheLastRowAsFooter() {
        Context c = RuntimeEnvironment.getApplication();
        ItemListAdapter items = new ItemListAdapter(c, 1, null);
        VideoListAdapter videos = new VideoListAdapter(c, 1, null);
        items.addAll(Arrays.asList(new CategoryVideoItem(), new CategoryVideoItem()));
        videos.addAll(Arrays.asList(new Video(), new Video()));
        items.addLoadingFooter();
        videos.addLoadingFooter();
        for (RecyclerView.Adapter<?> a : Arrays.asList(items, videos)) {
            assertEquals(3, a.getItemCount());
            // Item rows have view type 0; the footer has type 1 and sits only at the last
            // position.
            assertEquals(0, a.getItemViewType(1));
            assertEquals(1, a.getItemViewType(2));
        }
        items.removeLoadingFooter();
        videos.removeLoadingFooter();
        for (RecyclerView.Adapter<?> a : Arrays.asList(items, videos)) {
            assertEquals(2, a.getItemCount());
            assertEquals(0, a.getItemViewType(1));
        }
        // With the static lastLoadedPage at 1, a newly created footer view starts with its
        // progress bar hidden.
        CategoryVideoFragment.lastLoadedPage = 1;
        View single = items.onCreateViewHolder(new FrameLayout(c), 1).itemView;
        assertEquals(View.GONE, single.findViewById(R.id.loadmore_progress).getVisibility());
    }

    @Test
    public void singlePageCategoryEndsAtOnce() throws Exception {
        start();
        // Waiting for tabs lets the main screen finish its first loads before the backend
        // restarts.
        tabs();
        restartBackendWith(catalogue -> {
            // Category 1 is cut to four items, less than one ten-item page.
            JSONArray items = catalogue.optJSONObject("items").optJSONArray("1");
            while (items.length() > 4) items.remove(4);
        });
        try {
            CategoryVideoFragment f = host(1);
            waitFor(() -> rows(f).getAdapter().getItemCount() >= 4);
            // A first page shorter than ten ends paging at once, so no footer is added and the
            // count stays at 4.
            assertTrue(f.reachedEnd);
            assertEquals(4, rows(f).getAdapter().getItemCount());
        } finally {
            // Stopping leaves failing empty, so serverUp starts a fresh, untrimmed backend.
            backend.stop();
            serverUp();
        }
    }

    @Test
    public void failedFirstPageOffersReload() throws Exception {
        start();
        // Loading the first tab settles the main screen before the backend is taken down.
        category(0);
        for (int status : new int[] {0, 503}) {
            serverDown(status);
            CategoryVideoFragment f = host(1);
            View page = f.getView();
            try {
                waitFor(() -> page.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
                // On failure the error layout shows and the list's frame is hidden.
                assertEquals(View.GONE, page.findViewById(R.id.videosframelayout).getVisibility());
            } finally {
                serverUp();
            }
            page.findViewById(R.id.btnReload).performClick();
            // 11 is the ten items of page one plus the loading footer for page two.
            waitFor(() -> rows(f).getAdapter().getItemCount() == 11);
            assertEquals(View.GONE, page.findViewById(R.id.layoutError).getVisibility());
        }
    }

    @Test
    public void failedPageReloads() throws Exception {
        start();
        tabs();
        for (int status : new int[] {0, 503}) {
            CategoryVideoFragment f = host(1);
            RecyclerView rv = rows(f);
            waitFor(() -> { idle(); return rv.getChildCount() > 0; });
            View error = f.getView().findViewById(R.id.layoutError);
            // The first page has loaded, so only the second page request fails.
            serverDown(status);
            try {
                scrollToEnd(rv);
                waitFor(() -> error.getVisibility() == View.VISIBLE);
            } finally {
                serverUp();
            }
            f.getView().findViewById(R.id.btnReload).performClick();
            // Right after the click currentPage is still 1, and the assertion at the end shows the
            // failed second page is fetched again rather than skipped.
            assertEquals(1, f.currentPage);
            // Each poll scrolls to the end again, asking for more pages until the last one has
            // loaded.
            waitFor(() -> { scrollToEnd(rv); return f.reachedEnd; });
            assertEquals(View.GONE, error.getVisibility());
            ItemListAdapter adapter = (ItemListAdapter) rv.getAdapter();
            assertEquals(13, adapter.getItemCount());
            // Position 10 is the first item of page two: 10 / 10 + 1 = 2 and 10 % 10 = 0.
            assertEquals(item(1, 10).getString("title"), adapter.getItem(10).getTitle());
        }
    }

    @Test
    public void tappedItemOpensItsPageAndShares() throws Exception {
        start();
        // The first tab is category 1, so its first row is item(1, 0).
        View row = rows(category(0)).getChildAt(0);
        JSONObject item = item(1, 0);
        String url = item.getString("url");
        row.performClick();
        idle();
        Intent open = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        // Eight more seconds pass without any further screen being started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(nextStarted(main));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // The expected share text: title, a fixed line, the user's referral code and the item URL.
        String text = item.getString("title") + "\n\nRead daily latest news in Cash Panda.\n\n Referral Code :" + code + "\n\n" + url;
        row.findViewById(R.id.iv_whatsapp).performClick();
        Intent whatsapp = nextStarted(main);
        // The first share button aims its intent at one fixed package.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.iv_share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The general share button wraps the text intent in a chooser.
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // With activity checks on, the package-targeted intent cannot resolve, so the next click
        // starts nothing and the test does not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.iv_whatsapp).performClick();
        assertNull(nextStarted(main));
    }

    @Test
    public void endlessScrollAsksOnlyAtAnIdleEnd() {
        // Slots: 0 item count, 1 first visible position, 2 loading flag, 3 last-page flag, 4 calls
        // to onLoadMore.
        int[] s = new int[5];
        LinearLayoutManager lm = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            public int getChildCount() { return 3; }
            public int getItemCount() { return s[0]; }
            public int findFirstVisibleItemPosition() { return s[1]; }
        };
        EndlessScrollListener listener = new EndlessScrollListener(lm) {
            protected void onLoadMore() { s[4]++; }
            public boolean isLoading() { return s[2] == 1; }
            public boolean isLastPage() { return s[3] == 1; }
        };
        // Each row is {item count, first visible, loading, last page, expected calls}; three
        // visible rows from position 8 reach item 11, the end of 11, and from 7 they stop one
        // short; an empty list, a load in progress or the last page ask for nothing.
        int[][] cases = {{11, 8, 0, 0, 1}, {11, 7, 0, 0, 0}, {0, -1, 0, 0, 0}, {11, 8, 1, 0, 0}, {11, 8, 0, 1, 0}};
        for (int[] c : cases) {
            System.arraycopy(c, 0, s, 0, 4);
            s[4] = 0;
            // A one-pixel downward scroll.
            listener.onScrolled(null, 0, 1);
            assertEquals(Arrays.toString(c), c[4], s[4]);
        }
    }
}
