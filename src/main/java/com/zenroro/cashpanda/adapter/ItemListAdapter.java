/*
 * Feeds a RecyclerView with CategoryVideoItem rows plus an optional trailing footer row that shows
 * paging progress or a load error. Callers append rows with addItem or addAll and bracket each
 * page load with addLoadingFooter and removeLoadingFooter, while showLoadError switches the footer
 * between a spinner and an error message. The footer is itself an empty CategoryVideoItem kept at
 * the end of the list, and getItemViewType tells it apart only through the hasFooter flag. Tapping
 * a row shows the static overlay in BottomMainActivity and tries to load an interstitial ad, then
 * opens WebviewActivity with the row's URL either when the ad is closed or from an eight-second
 * fallback.
 */
package com.zenroro.cashpanda.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.StartSplashActivity;
import com.zenroro.cashpanda.Activity.WebviewActivity;
import com.zenroro.cashpanda.AppContextHolder;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.fragments2.CategoryVideoFragment;
import com.zenroro.cashpanda.model.CategoryVideoItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * True while the last list entry is the footer placeholder; set by addLoadingFooter and
     * cleared by removeLoadingFooter.
     */
    private boolean hasFooter = false;
    /**
     * Chooses what the footer shows when it is bound: the error layout when true, the progress bar
     * when false.
     */
    private boolean hasError = false;
    /**
     * Last non-null message passed to showLoadError; while it is null the footer shows the
     * error_msg_unknown string instead.
     */
    private String errorMessage;

    /**
     * Both hold the constructor's context; context is the one used for preferences, Glide, intents
     * and ads.
     */
    private Context context, hostContext;
    private List<CategoryVideoItem> items;
    int categoryId;
    String categoryName;

    public ItemListAdapter(Context mContext, int categoryId, String categoryName) {
        this.context = mContext;
        this.hostContext = mContext;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        items = new ArrayList<>();
    }

    /**
     * Builds a Glide request for the poster URL that caches on disk, centre-crops to the target
     * and cross-fades in; the caller adds a listener and calls into().
     */
    private DrawableRequestBuilder<String> loadImage(String url) {
        return Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade();
    }

    @Override
    public int getItemCount() {
        // The count includes the footer placeholder, since it lives in the same list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer (type 1), and only while hasFooter is set; with
        // five entries after addLoadingFooter, position 4 returns 1 and positions 0 to 3 return 0.
        return (position == items.size() - 1 && hasFooter) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewholder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewtype) {
            case 0:
                View view = inflater.inflate(R.layout.item_list, viewGroup, false);
                viewholder = new ItemViewHolder(view);
                break;
            case 1:
                // viewtype is always 1 in this branch, so item_progress_none is picked only when
                // CategoryVideoFragment.lastLoadedPage equals 1. Both layouts feed
                // LoadMoreViewHolder, whose constructor sets listeners on the retry button and the
                // error layout, so each layout needs those views.
                if (viewtype == CategoryVideoFragment.lastLoadedPage) {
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
        // Fetched for every view type; for the footer this is the empty placeholder, which only
        // the row branch would read.
        final CategoryVideoItem item = items.get(position);
        // The referral code is read from the private prefs file on each bind, defaulting to "0",
        // and both share listeners below capture it.
        final SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        final String referralCode = preferences.getString("code", "0");
        switch (getItemViewType(position)) {
            case 0:
                final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;


                // Each bind of a regular row hides the shared static overlay; the click flow below
                // uses that overlay's visibility as its only signal.
                BottomMainActivity.linearLayout.setVisibility(View.GONE);
                itemHolder.titleText.setText(item.getTitle());

                // Listeners are set again on every bind and replace those left on a recycled
                // holder, so each one captures the current item.
                itemHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands this adapter's context to AppContextHolder before the ad flow
                        // starts.
                        AppContextHolder.setAppContext(context);

                        // Blocks repeated taps for 2 seconds
                        itemHolder.cardLayout.setEnabled(false);

                        // Created during the click, so the re-enable runs on the main thread's
                        // looper.
                        final Handler mhandler = new Handler();
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemHolder.cardLayout.setEnabled(true);
                            }
                        }, 2000);


                        // Showing the overlay arms the fallback timer below; onAdLoaded hides it
                        // again, which is how the timer learns the ad took over.
                        BottomMainActivity.linearLayout.setVisibility(View.VISIBLE);

                        // A new interstitial is built for each tap and is referenced only by the
                        // closures below.
                        final InterstitialAd interstitial = new InterstitialAd(context);
                        // Opens the page after 8 seconds if the interstitial has not taken over
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the overlay is still visible, neither onAdLoaded() nor a later bind
                                // has hidden it, so the page opens here.
                                if (BottomMainActivity.linearLayout.getVisibility() == View.VISIBLE) {
                                    Intent i = new Intent(context, WebviewActivity.class);
                                    i.putExtra("url", item.getUrl());
                                    context.startActivity(i);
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
                                // its branch, so the page opens once, from onAdClosed.
                                BottomMainActivity.linearLayout.setVisibility(View.GONE);
                                interstitial.show();
                                // Swaps the listener so that onAdClosed() on the shown interstitial starts
                                // WebviewActivity with the same "url" extra as the fallback.
                                interstitial.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        // Call the super method.
                                        super.onAdClosed();
                                        Intent i = new Intent(context, WebviewActivity.class);
                                        i.putExtra("url", item.getUrl());
                                        context.startActivity(i);
                                        BottomMainActivity.linearLayout.setVisibility(View.GONE);

                                    }

                                });

                            }
                        });

                    }
                });


                // Builds the same text as the share button below: title, blank line, a fixed promo
                // line, the referral code, then the item URL, separated by blank lines.
                itemHolder.whatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // Pinned to that package, so no chooser appears. When the package is not
                        // installed, the tap does nothing.
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                        String mesage = item.getTitle() + "\n\n";
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, mesage + "Read daily latest news in Cash Panda.\n\n Referral Code :" + referralCode + "\n\n" + item.getUrl());

                        // The caught ActivityNotFoundException is the missing-package case
                        // described above.
                        try {
                            context.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }
                });

                // Lets the user pick any app that takes plain text; every exception here is
                // swallowed, not only a missing activity.
                itemHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                            String mesage = item.getTitle() + "\n\n";
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mesage + "Read daily latest news in Cash Panda.\n\n Referral Code :" + referralCode+"\n\n" + item.getUrl());

                            context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        } catch (Exception e) {

                        }

                    }
                });

                // Both callbacks return false, which tells Glide to carry on with its default
                // handling: setting the drawable on success, or its normal error handling on
                // failure.
                loadImage(item.getImage()).listener(new RequestListener<String, GlideDrawable>() {
                             @Override
                             public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                 return false;
                             }

                             @Override
                             public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                 return false;
                             }
                         }
                ).into(itemHolder.posterImage);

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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Delegates to the base version, which calls the two-argument onBindViewHolder above, so
        // payloads are ignored and every partial update does a full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Appends and notifies only the new last position.
     */
    public void addItem(CategoryVideoItem categoryItem) {
        items.add(categoryItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Sends one insert notification per item rather than a single range insert.
     */
    public void addAll(List<CategoryVideoItem> categoryItems) {
        for (CategoryVideoItem categoryItem : categoryItems) {
            addItem(categoryItem);
        }
    }

    /**
     * The last position is taken to be the footer. A null message keeps the stored one, so
     * clearing the error with null leaves the old text ready for the next error.
     */
    public void showLoadError(boolean show, String message) {
        hasError = show;
        notifyItemChanged(items.size() - 1);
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
        addItem(new CategoryVideoItem());
    }

    /**
     * Precondition: the footer placeholder is the last entry, so nothing may be appended between
     * addLoadingFooter and this call.
     */
    public void removeLoadingFooter() {
        hasFooter = false;
        int loadMorePosition = items.size() - 1;
        CategoryVideoItem categoryItem = getItem(loadMorePosition);
        // getItem returns the list element itself, so this check only skips a null entry stored at
        // that position.
        if (categoryItem != null) {
            items.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
        }
    }

    public CategoryVideoItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Caches the row views found by id in item_list.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cardLayout;
        private ImageView posterImage;
        ImageView shareButton;
        ImageView whatsappButton;
        private TextView titleText;

        public ItemViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.movie_title);
            posterImage = (ImageView) view.findViewById(R.id.movie_poster);
            cardLayout = (LinearLayout) view.findViewById(R.id.videocard);
            shareButton = (ImageView) view.findViewById(R.id.iv_share);
            whatsappButton = (ImageView) view.findViewById(R.id.iv_whatsapp);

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
