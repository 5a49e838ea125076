/*
 * Shows a vertical list of videos fetched page by page through Retrofit. It has a progress bar for
 * the first load, an error layout with a reload button, and a floating action button that scrolls
 * back to the top. onCreateView wires the views, the adapter and the scroll listeners, builds the
 * ApiService and calls loadFirstPage. Later pages come from loadNextPage when the
 * EndlessScrollListener calls onLoadMore. Both loaders go through requestPage, which reads
 * currentPage. The scroll listener and the response callbacks share currentPage, totalPages,
 * loadingMore and reachedEnd, and the adapter's loading footer marks that another page is
 * expected.
 */
package com.zenroro.cashpanda.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Response;

import com.zenroro.cashpanda.EndlessScrollListener;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.adapter.VideoListAdapter;
import com.zenroro.cashpanda.api.ApiClient;
import com.zenroro.cashpanda.api.ApiService;
import com.zenroro.cashpanda.model.Video;
import com.zenroro.cashpanda.model.VideoPageResponse;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {


    /**
     * Static, so every instance of this fragment shares one value; loadFirstPage sets it to the
     * computed page count.
     */
    public static int lastLoadedPage = 1;
    public ApiService apiService;
    Context context;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    VideoListAdapter videoAdapter;
    LinearLayoutManager layoutManager;
    /**
     * filter and category are passed to VideoListAdapter in onCreateView but are not assigned in
     * this class, so they keep null and 0 unless other code sets them first.
     */
    String filter;
    int totalItems;
    int totalPages;
    int category;
    LinearLayout errorPanel;
    TextView errorCauseText;
    Button retryButton;
    FrameLayout videosFrame;
    Button reloadButton;
    LinearLayout errorLayout;
    FloatingActionButton fab;

    /**
     * loadingMore is set in onLoadMore and cleared when a page arrives; reachedEnd becomes true
     * once the page count has been reached.
     */
    public boolean loadingMore = false;
    public boolean reachedEnd = false;
    public int pageSize = 14;
    /**
     * A 1-based page number that requestPage sends; onLoadMore advances it before loadNextPage
     * runs.
     */
    public int currentPage = 1;

    /**
     * Holds only the latest response's items, replaced rather than appended each time, and then
     * handed to the adapter with addAll.
     */
    List<Video> videos = new ArrayList<>();

    /**
     * body() is null for a non-2xx Retrofit response, so callers check isSuccessful before calling
     * this.
     */
    private List<Video> parseVideos(Response<VideoPageResponse> r) {
        List<Video> products = r.body().getVideos();
        return products;
    }

    private void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + currentPage);
        requestPage()
                .enqueue(new retrofit2.Callback<VideoPageResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<VideoPageResponse> call, Response<VideoPageResponse> response) {
                        // Non-2xx replies are wrapped in an HttpException and passed to onFailure,
                        // so HTTP errors and network errors share one path.
                        if (!response.isSuccessful()) {
                            onFailure(call, new retrofit2.HttpException(response));
                            return;
                        }
                        // The footer left after the previous page is removed before appending, so
                        // it never ends up between two pages.
                        videoAdapter.removeLoadingFooter();
                        loadingMore = false;
                        videos = parseVideos(response);

                        videoAdapter.addAll(videos);
                        // Example: with totalPages 3, pages 1 and 2 get a footer afterwards, and
                        // after page 3 reachedEnd is set instead.
                        if (currentPage != totalPages) videoAdapter.addLoadingFooter();
                        else reachedEnd = true;
                    }

                    @Override
                    public void onFailure(retrofit2.Call<VideoPageResponse> call, Throwable t) {
                        t.printStackTrace();
                        // On a later-page failure the footer is removed and the error layout is
                        // shown, while videosFrame stays visible.
                        videoAdapter.removeLoadingFooter();
                        errorLayout.setVisibility(View.VISIBLE);
//page load failed
                    }
                });

    }

    /**
     * Reads currentPage at call time, so the page asked for is whatever onCreateView or onLoadMore
     * last set.
     */
    private retrofit2.Call<VideoPageResponse> requestPage() {
        return apiService.getVideos("YOUR_API_KEY", currentPage);
    }

    private int parseTotal(Response<VideoPageResponse> r) {
        int total = r.body().getTotal();
        return total;
    }

    private void loadFirstPage() {
        Log.d("MainActivity", "loadFirstPagessss: ");
        requestPage()
                .enqueue(new retrofit2.Callback<VideoPageResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<VideoPageResponse> call, Response<VideoPageResponse> response) {

                        if (!response.isSuccessful()) {
                            onFailure(call, new retrofit2.HttpException(response));
                            return;
                        }
                        totalItems = parseTotal(response);
                        // ten items per page
                        totalPages = totalItems / 10;
                        // Ceiling division by ten: a total of 25 gives 25/10 = 2, and the
                        // remainder 5 adds one, so totalPages is 3. A total of 0 gives 0 pages.
                        if (totalItems % 10 != 0) totalPages = totalPages + 1;
                        videos = parseVideos(response);
                        progressBar.setVisibility(View.GONE);
                        loadingMore = false;
                        videoAdapter.addAll(videos);
                        lastLoadedPage = totalPages;
                        // With totalPages 0 or 1, no footer is added and reachedEnd is set at
                        // once.
                        if (currentPage < totalPages) videoAdapter.addLoadingFooter();
                        else reachedEnd = true;

                    }


                    @Override
                    public void onFailure(retrofit2.Call<VideoPageResponse> call, Throwable t) {
                        // A first-page failure hides the whole list frame, leaving the error
                        // layout and its reload button.
                        videosFrame.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        t.printStackTrace();
                    }
                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        TextView sectionLabel = rootView.findViewById(R.id.page_number_label);
        // Reset here so the first request made from a new view asks for page 1.
        currentPage = 1;
        videosFrame = rootView.findViewById(R.id.videosframelayout);
        reloadButton = rootView.findViewById(R.id.btnReload);
        errorLayout = rootView.findViewById(R.id.layoutError);
        errorLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.main_recycler);

        progressBar = rootView.findViewById(R.id.main_progress);
        errorPanel = rootView.findViewById(R.id.error_layout);
        retryButton = rootView.findViewById(R.id.error_btn_retry);
        errorCauseText = rootView.findViewById(R.id.error_txt_cause);
        videoAdapter = new VideoListAdapter(getActivity(), category, filter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fab = rootView.findViewById(R.id.fab);
        fab.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These checks act only when the last visible position is exactly 0 (hide) or
                // exactly 10 (show).
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == 0) fab.hide();
                if (lastVisibleItemPosition == 10) fab.show();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the list scrolls back to position 0.
                fab.hide();
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // The flag is set and the page advanced before the request, so requestPage sends
                // the new page number.
                loadingMore = true;
                currentPage++;
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return reachedEnd;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });

        // Must be created before loadFirstPage, because requestPage uses it straight away.
        apiService = ApiClient.getClient().create(ApiService.class);
        loadFirstPage();
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        return rootView;
    }

    /**
     * Shows the list frame, hides the error layout and calls loadFirstPage again; the page
     * counters and adapter contents are left as they are.
     */
    public void reload() {
        videosFrame.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadFirstPage();
    }


}
