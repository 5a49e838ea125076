/*
 * Lists the videos of one category, fetched page by page through Retrofit into an ItemListAdapter
 * with an endless-scroll loading footer. newInstance stores the category id in the arguments, and
 * onCreateView reads it back. onCreateView then wires the views and listener, builds the
 * ApiService and calls loadFirstPage; later pages come through onLoadMore and loadNextPage.
 * requestPage sends categoryId and currentPage, so both must be set before any request. reload
 * resets the paging state and installs a fresh adapter before fetching page 1 again.
 */
package com.zenroro.cashpanda.fragments2;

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
import com.zenroro.cashpanda.adapter.ItemListAdapter;
import com.zenroro.cashpanda.api.ApiClient;
import com.zenroro.cashpanda.api.ApiService;
import com.zenroro.cashpanda.model.CategoryVideoItem;
import com.zenroro.cashpanda.model.CategoryVideoPageResponse;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class CategoryVideoFragment extends Fragment {
    RecyclerView recyclerView;
    public ProgressBar progressBar;
    ItemListAdapter adapter;
    LinearLayoutManager layoutManager;
    Context context;
    int categoryId;
    int totalItems;
    int totalPages;

    LinearLayout errorPanel;
    TextView errorCauseText;
    Button retryButton;
    FrameLayout videosFrame;
    Button reloadButton;
    LinearLayout errorLayout;
    FloatingActionButton fab;


    /**
     * Passed to the adapter but not assigned in this class, so it stays null unless set from
     * elsewhere.
     */
    String categoryName;

    /**
     * Static, so every instance shares one value; loadFirstPage sets it to the computed page
     * count.
     */
    public static int lastLoadedPage = 1;
    public ApiService apiService;
    public boolean loadingMore = false;
    public boolean reachedEnd = false;
    public int pageSize = 14;
    public int currentPage = 1;

    /**
     * Holds only the latest response's items; each response replaces it before addAll hands it to
     * the adapter.
     */
    List<CategoryVideoItem> videos = new ArrayList<>();

    private List<CategoryVideoItem> parseVideos(Response<CategoryVideoPageResponse> r) {
        List<CategoryVideoItem> products = r.body().getVideos();
        return products;
    }

    /**
     * Fetches page currentPage asynchronously and appends it after removing the previous footer.
     */
    private void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + currentPage);
        requestPage()
                .enqueue(new retrofit2.Callback<CategoryVideoPageResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<CategoryVideoPageResponse> call, Response<CategoryVideoPageResponse> response) {
                        // Non-2xx replies become an HttpException and go to onFailure, so HTTP
                        // errors and network errors share one path.
                        if (!response.isSuccessful()) {
                            onFailure(call, new retrofit2.HttpException(response));
                            return;
                        }
                        adapter.removeLoadingFooter();
                        loadingMore = false;
                        videos = parseVideos(response);

                        adapter.addAll(videos);
                        // Example: with totalPages 4, pages 2 and 3 end with a footer, and page 4
                        // sets reachedEnd instead.
                        if (currentPage != totalPages) adapter.addLoadingFooter();
                        else reachedEnd = true;
                    }

                    @Override
                    public void onFailure(retrofit2.Call<CategoryVideoPageResponse> call, Throwable t) {
                        t.printStackTrace();
                        // Only the error layout is shown here; videosFrame stays visible.
                        errorLayout.setVisibility(View.VISIBLE);
//page load failed
                    }
                });

    }

    private retrofit2.Call<CategoryVideoPageResponse> requestPage() {
        // Reads categoryId and currentPage at call time, so the request follows whatever
        // onCreateView, onLoadMore or reload last set.
        return apiService.getCategoryVideos("YOUR_API_KEY", categoryId, currentPage);
    }

    private int parseTotal(Response<CategoryVideoPageResponse> r) {
        int total = r.body().getTotal();
        return total;
    }

    /**
     * The id travels in the arguments Bundle under "categoryid", which the framework keeps when it
     * recreates the fragment.
     */
    public static CategoryVideoFragment newInstance(int categoryId) {

        CategoryVideoFragment f = new CategoryVideoFragment();
        Bundle b = new Bundle();
        b.putInt("categoryid", categoryId);
        f.setArguments(b);

        return f;
    }

    private void loadFirstPage() {
        Log.d("MainActivity", "loadFirstPagessss: ");
        requestPage()
                .enqueue(new retrofit2.Callback<CategoryVideoPageResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<CategoryVideoPageResponse> call, Response<CategoryVideoPageResponse> response) {

                        // Logs every first-page response before the success check, including
                        // failed ones.
                        Log.e("RESPONSE bxd", "" + response);
                        if (!response.isSuccessful()) {
                            onFailure(call, new retrofit2.HttpException(response));
                            return;
                        }

                        totalItems = parseTotal(response);
                        // ten items per page
                        totalPages = totalItems / 10;
                        // Ceiling division by ten: a total of 31 gives 3, and the remainder 1 adds
                        // one, making 4 pages. A total of 0 yields 0 pages.
                        if (totalItems % 10 != 0) totalPages = totalPages + 1;
                        videos = parseVideos(response);

                        adapter.addAll(videos);
                        lastLoadedPage = totalPages;
                        // With totalPages 0 or 1, no footer is added and reachedEnd is set
                        // immediately.
                        if (currentPage < totalPages) adapter.addLoadingFooter();
                        else reachedEnd = true;

                    }


                    @Override
                    public void onFailure(retrofit2.Call<CategoryVideoPageResponse> call, Throwable t) {
                        // A first-page failure hides the whole list frame and leaves only the
                        // error layout with its reload button.
                        videosFrame.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        t.printStackTrace();
                    }
                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        // Falls back to category 1 when the key is missing; getArguments() is null for an instance
        // not built by newInstance.
        categoryId = getArguments().getInt("categoryid", 1);
        currentPage = 1;
        fab = rootView.findViewById(R.id.fab);
        // The button is hidden here and gets no scroll or click handling in this class.
        fab.setVisibility(View.GONE);
        videosFrame = rootView.findViewById(R.id.videosframelayout);
        reloadButton = rootView.findViewById(R.id.btnReload);
        errorLayout = rootView.findViewById(R.id.layoutError);
        errorLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.main_recycler);

        progressBar = rootView.findViewById(R.id.main_progress);
        errorPanel = rootView.findViewById(R.id.error_layout);
        retryButton = rootView.findViewById(R.id.error_btn_retry);
        errorCauseText = rootView.findViewById(R.id.error_txt_cause);
        adapter = new ItemListAdapter(getActivity(), categoryId, categoryName);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // Sets the flag and advances the page before the request, so requestPage sends the
                // new number.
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

        // Must exist before loadFirstPage, since requestPage uses it at once.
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
     * Resets currentPage, loadingMore and reachedEnd, and attaches a new empty adapter, so the
     * first-page response does not append to items from an earlier load.
     */
    public void reload() {
        videosFrame.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        currentPage = 1;
        loadingMore = false;
        reachedEnd = false;
        adapter = new ItemListAdapter(getActivity(), categoryId, categoryName);
        recyclerView.setAdapter(adapter);
        loadFirstPage();
    }


}
