/*
 * Feeds a RecyclerView with Video rows and an optional trailing footer row for paging progress and
 * load errors; the footer is an empty Video kept last in the list and marked by hasFooter. Each
 * row shows a thumbnail, title, view and like counts and a like button that reports a like to the
 * server through Volley. Tapping a row shows the static overlay in BottomMainActivity and tries an
 * interstitial ad, then opens FullScreenActivity with the video's fields, reporting a view to the
 * server first and storing the category in two static fields. Server replies are JSON whose
 * message texts appear as toasts.
 */
package com.zenroro.cashpanda.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.Activity.FullScreenActivity;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.fragments.VideoListFragment;
import com.zenroro.cashpanda.model.Video;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both are written just before FullScreenActivity is started, so they hold the category of the
     * most recently opened video.
     */
    public static int selectedCategoryId;
    public static String selectedCategoryName;
    public String TAG = "VideosPageAdapter";
    /**
     * True while the last list entry is the footer placeholder; set by addLoadingFooter and
     * cleared by removeLoadingFooter.
     */
    private boolean hasFooter = false;
    /**
     * Chooses what the footer shows when bound: the error layout when true, the progress bar when
     * false.
     */
    private boolean hasError = false;
    /**
     * Last non-null message passed to showLoadError; while it is null the footer shows the
     * error_msg_unknown string.
     */
    private String errorMessage;
    /**
     * One like flag for the whole adapter, not one per row: 1 means the next tap likes and sends a
     * request, 0 means the next tap only restores the heart icon.
     */
    private int likeState = 1;

    private Context context, hostContext;
    private List<Video> videos;
    int categoryId;
    private int pageIndex = 1;
    String categoryName;

    public VideoListAdapter(Context mContext, int categoryId, String categoryName) {
        this.context = mContext;
        this.hostContext = mContext;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        videos = new ArrayList<>();
    }

    /**
     * Issues a GET whose body goes to showViewCountResponse; on failure a short toast shows the
     * Volley error message. The policy sets a 5000 ms initial timeout with Volley's default retry
     * count and backoff multiplier, and the request goes on the application-wide queue.
     */
    private void sendViewCountRequest(String URL) {
        StringRequest jsonArrReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String data = response;
                // Logs the whole reply at error level under the RESPONSE tag before parsing.
                Log.e("RESPONSE", data);
                showViewCountResponse(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(jsonArrReq);
    }

    /**
     * Expects an object holding an ALL_IN_ONE_VIDEO array whose elements each carry count, status
     * and message, and shows one long toast per element. getString throws when a key is missing,
     * so parsing stops at that element and only the earlier toasts appear; the error is logged,
     * not shown.
     */
    private void showViewCountResponse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray jsonArray = obj.getJSONArray("ALL_IN_ONE_VIDEO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String count12 = object.getString("count");
                String status12 = object.getString("status");
                String msg12 = object.getString("message");

                Toast.makeText(context, msg12, Toast.LENGTH_LONG).show();

            }
        } catch (JSONException je) {
            Log.e("tagg", "Json parsing error: " + je.getMessage());
        }
    }

    /**
     * Same request setup as sendViewCountRequest, with the reply going to showLikeCountResponse
     * instead.
     */
    private void sendLikeCountRequest(String URL) {
        StringRequest jsonArrReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String data = response;
                Log.e("RESPONSE", data);
                showLikeCountResponse(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(jsonArrReq);

    }

    /**
     * Shows a single toast after the loop, holding the message of the last element: with three
     * elements only the third message appears, and an empty array shows an empty toast. Each
     * element must carry likes, status and message; a missing key or bad JSON skips the toast and
     * logs the error.
     */
    private void showLikeCountResponse(String data) {
        String msg12 = "";
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray jsonArray = obj.getJSONArray("ALL_IN_ONE_VIDEO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String count12 = object.getString("likes");
                String status12 = object.getString("status");
                 msg12 = object.getString("message");

            }
            Toast.makeText(context, msg12, Toast.LENGTH_LONG).show();
        } catch (JSONException je) {
            Log.e("tagg", "Json parsing error: " + je.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the footer placeholder, since it lives in the same list.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer (type 1), and only while hasFooter is set; with
        // three entries after addLoadingFooter, position 2 returns 1.
        return (position == videos.size() - 1 && hasFooter) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewholder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewtype) {
            case 0:
                View view = inflater.inflate(R.layout.video_item_list, viewGroup, false);
                viewholder = new VideoViewHolder(view);
                break;
            case 1:
                // viewtype is always 1 here, so item_progress_none is picked only when
                // VideoListFragment.lastLoadedPage equals 1; both layouts need the views
                // LoadMoreViewHolder looks up and sets listeners on.
                if (viewtype == VideoListFragment.lastLoadedPage) {
                    view = inflater.inflate(R.layout.item_progress_none, viewGroup, false);
                    viewholder = new LoadMoreViewHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_progress, viewGroup, false);
                    viewholder = new LoadMoreViewHolder(view);
                }
                break;
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For the footer this is the empty placeholder Video, which only the row branch reads.
        final Video video = videos.get(position);

        switch (getItemViewType(position)) {
            case 0:
                final VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;

                // A count of 0 hides the label entirely; a count of 12 shows "12 Views".
                if (video.getViewCount() == 0) {
                    videoHolder.viewCountText.setVisibility(View.GONE);
                } else {
                    videoHolder.viewCountText.setVisibility(View.VISIBLE);
                    videoHolder.viewCountText.setText(video.getViewCount() + " Views");
                }
                // The tap reads and flips the adapter-wide likeState, so rows share it: after
                // liking one row, the next tap on any row takes the else branch and switches that
                // row to the heart icon without a request.
                videoHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeState == 1) {
                            likeState = 0;
                            videoHolder.moreButton.setImageDrawable(context.getResources().getDrawable(R.drawable.like_red));
                            likeState = 0;

                            // Only the like direction reaches the server; the video id is appended
                            // to the video_like_count endpoint under ServerUrls.apiUrl.
                            sendLikeCountRequest(ServerUrls.apiUrl + "video_like_count?api_key=YOUR_API_KEY&video_id=" + video.getVideoId());

                        } else {
                            likeState = 1;
                            videoHolder.moreButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));

                        }

                        // Rebinds every row; the bind code never sets this button's icon, so the
                        // drawable chosen above stays on the holder.
                        notifyDataSetChanged();
                    }
                });

                // Appending an empty string turns the like count into text before setText.
                videoHolder.likeCountText.setText(video.getLikeCount() + "");

                // Thumbnail paths are relative to ServerUrls.imageUrl; an exception while building
                // the request is printed and leaves the poster as it was.
                try {
                    Glide.with(context).load(ServerUrls.imageUrl + video.getThumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().
                            into(videoHolder.posterImage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                videoHolder.titleText.setText(video.getName());

                // Each bind of a regular row hides the shared static overlay; the click flow below
                // uses that overlay's visibility as its only signal.
                BottomMainActivity.linearLayout.setVisibility(View.GONE);

                // No tap lock guards this card, so each tap creates its own interstitial and its
                // own eight-second fallback.
                videoHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Showing the overlay arms the fallback timer below; onAdLoaded hides it
                        // again, which is how the timer learns the ad took over.
                        BottomMainActivity.linearLayout.setVisibility(View.VISIBLE);

                        // A new interstitial for each tap, referenced only by the closures below.
                        final InterstitialAd interstitial = new InterstitialAd(context);
                        // Opens the video after 8 seconds if the interstitial has not taken over
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // If the overlay is still visible, neither onAdLoaded() nor a later bind
                                // has hidden it, so this path opens the video.
                                if (BottomMainActivity.linearLayout.getVisibility() == View.VISIBLE) {
                                    // The view is reported to the server before the activity
                                    // starts, and the reply appears later as a toast.
                                    sendViewCountRequest(ServerUrls.apiUrl + "video_view_count?api_key=YOUR_API_KEY&video_id=" + video.getVideoId());

                                    Intent newIntent = new Intent(context, FullScreenActivity.class);
                                    newIntent.putExtra("audio", video.getAudio());
                                    newIntent.putExtra("video_id", video.getVideoId());
                                    newIntent.putExtra("name", video.getName());
                                    newIntent.putExtra("thumbnailimg", video.getThumbnail());
                                    newIntent.putExtra("likecount", video.getLikeCount());
                                    newIntent.putExtra("viewcount", video.getViewCount());
                                    newIntent.putExtra("downloadcount", video.getDownloadCount());

                                    // Set just before startActivity, here and in onAdClosed.
                                    selectedCategoryId = categoryId;
                                    selectedCategoryName = categoryName;
                                    context.startActivity(newIntent);
                                    BottomMainActivity.linearLayout.setVisibility(View.GONE);
                                    // An interstitial that loads after this is not shown.
                                    interstitial.setAdListener(new AdListener() {
                                    });
                                }
                            }
                        }, 8000);


                        // The ad unit id has to be set before loadAd; it is read from a static
                        // field on StartSplashActivity.
                        interstitial.setAdUnitId(StartSplashActivity.interstitialAdId);
                        BottomMainActivity.linearLayout.setVisibility(View.VISIBLE);
                        // The request registers one test device id with the ad library.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .build();
                        interstitial.loadAd(adRequest);

                        // Attached after loadAd; the load reports back on the main thread once
                        // this click handler has returned, so onAdLoaded still reaches this
                        // listener.
                        interstitial.setAdListener(new AdListener() {
                            public void onAdLoaded() {

                                // Hiding the overlay before show() makes the pending timer skip
                                // its branch, so the video opens once, after the ad closes.
                                BottomMainActivity.linearLayout.setVisibility(View.GONE);
                                interstitial.show();
                                // Replaces this listener so that onAdClosed() on the shown interstitial
                                // opens the video. Its extras match the fallback path, and both
                                // lists must change together.
                                interstitial.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        // Call the super method.
                                        super.onAdClosed();

                                        // The view is reported only when the video is actually
                                        // opened, on whichever path opens it.
                                        sendViewCountRequest(ServerUrls.apiUrl + "video_view_count?api_key=YOUR_API_KEY&video_id=" + video.getVideoId());

                                        Intent newIntent = new Intent(context, FullScreenActivity.class);
                                        newIntent.putExtra("audio", video.getAudio());
                                        newIntent.putExtra("video_id", video.getVideoId());
                                        newIntent.putExtra("name", video.getName());
                                        newIntent.putExtra("thumbnailimg", video.getThumbnail());
                                        newIntent.putExtra("likecount", video.getLikeCount());
                                        newIntent.putExtra("viewcount", video.getViewCount());
                                        newIntent.putExtra("downloadcount", video.getDownloadCount());
                                        selectedCategoryId = categoryId;
                                        selectedCategoryName = categoryName;
                                        context.startActivity(newIntent);
                                        BottomMainActivity.linearLayout.setVisibility(View.GONE);

                                    }
                                });

                            }
                        });
                    }
                });


                break;
            case 1:
                LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) viewHolder;
                // The footer shows hasError as it stands at bind time; showLoadError changes the
                // flag and asks for this row to be rebound.
                if (hasError) {
                    loadMoreHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadMoreHolder.progressBar.setVisibility(View.GONE);
                    loadMoreHolder.errorText.setText(errorMessage != null ?
                            errorMessage : context.getString(R.string.error_msg_unknown));
                } else {
                    loadMoreHolder.errorLayout.setVisibility(View.GONE);
                    loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Appends and notifies only the new last position.
     */
    public void addVideo(Video video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
    }

    /**
     * Sends one insert notification per video rather than a single range insert.
     */
    public void addAll(List<Video> videoList) {
        for (Video video : videoList) {
            addVideo(video);
        }
    }

    /**
     * The last position is taken to be the footer. A null message keeps the stored one, so
     * clearing the error with null leaves the old text for the next error.
     */
    public void showLoadError(boolean show, String message) {
        hasError = show;
        notifyItemChanged(videos.size() - 1);
        if (message != null) {
            errorMessage = message;
        }
    }

    /**
     * The flag is set before the insert so that the placeholder's position already reports view
     * type 1 when it is bound.
     */
    public void addLoadingFooter() {
        hasFooter = true;
        addVideo(new Video());
    }

    /**
     * Precondition: the footer placeholder is the last entry, so nothing may be appended between
     * addLoadingFooter and this call.
     */
    public void removeLoadingFooter() {
        hasFooter = false;
        int loadMorePosition = videos.size() - 1;
        Video video = getVideo(loadMorePosition);
        // getVideo returns the list element itself, so this check only skips a null entry stored
        // at that position.
        if (video != null) {
            videos.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
        }
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    /**
     * Caches the row views from video_item_list; moreButton is the like toggle handled in
     * onBindViewHolder.
     */
    protected class VideoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cardLayout;
        private ImageView posterImage;
        private ImageView moreButton;
        private TextView titleText;
        private TextView likeCountText;
        private TextView viewCountText;

        public VideoViewHolder(View view) {
            super(view);
            viewCountText = (TextView) view.findViewById(R.id.view_count);
            posterImage = (ImageView) view.findViewById(R.id.movie_poster);
            cardLayout = (LinearLayout) view.findViewById(R.id.videocard);
            titleText = (TextView) view.findViewById(R.id.videotitle);
            likeCountText = (TextView) view.findViewById(R.id.like_count);
            moreButton = (ImageView) view.findViewById(R.id.listmore);

            LayoutInflater inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Caches the footer's progress and error views and handles taps on the retry button and the
     * error area.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;
        private TextView errorText;
        private LinearLayout errorLayout;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) view.findViewById(R.id.loadmore_retry);
            errorText = (TextView) view.findViewById(R.id.loadmore_errortxt);
            errorLayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);

            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_errorlayout:
                    showLoadError(false, null);
                    break;
                case R.id.loadmore_retry:
                    showLoadError(false, null);
                    break;
            }
        }
    }

}
