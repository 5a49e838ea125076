/*
 * Presents four tasks (opening a YouTube channel, watching a rewarded video, sharing the app
 * through WhatsApp, opening a Telegram invite) and moves the user on to BottomMainActivity once
 * three actions have been counted. Each task increments the shared clickCount. It then posts a
 * check one second later that opens BottomMainActivity and finishes this screen when the count has
 * reached three. It also posts a tick update three seconds later for that row. The three link rows
 * count as soon as they are tapped, but the video row counts only when the ad SDK reports the
 * video completed. Back presses go through a confirm dialog.
 */
package com.zenroro.cashpanda.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenroro.cashpanda.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity extends AppCompatActivity {

    /**
     * Shown while a rewarded ad is requested, and hidden when the video is closed or completes.
     */
    AVLoadingIndicatorView loadingIndicator;

    LinearLayout layoutYoutube;
    LinearLayout layoutRewardVideo;
    LinearLayout layoutWa;
    LinearLayout layoutTelegram;

    ImageView imageYoutubeTick;
    ImageView imageRewardVideoTick;
    ImageView imageWaTick;
    ImageView imageTelegramTick;

    /**
     * Counts actions across all four rows without tracking which row produced them, so the delayed
     * checks compare only the total against three. Each new activity instance starts again from
     * zero.
     */
    int clickCount = 0;

    /**
     * Gets the rewarded ad instance, attaches a listener that shows the ad the moment it loads,
     * then starts the load with StartSplashActivity.rewardedAdId, so one call both loads and
     * displays. The listener is attached before loadAd so that the load callbacks reach it.
     */
    public void loadRewardAd(final Context context) {

        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Whenever an ad is loaded just show

                try {
                    // isLoaded is checked again so that show is only called on an ad the instance
                    // reports as ready; a NullPointerException here is printed and not rethrown.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                }
                catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Whenever loading of ad is failed

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Closing the ad hides the loader whether or not the video finished; closing early
            // adds nothing to clickCount.
            @Override
            public void onRewardedVideoAdClosed() {

                hideLoader();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // Only completion counts toward the three actions, and from here on it follows the
            // same pattern as the link rows: increment, a 1 s threshold check, and a 3 s tick
            // update.
            @Override
            public void onRewardedVideoCompleted() {

                hideLoader();

                clickCount++;

                // Example: with clickCount at 2, this completion makes it 3, so one second later
                // BottomMainActivity starts and this activity finishes. isFinishing stops a second
                // start when two quick actions both see a count of three or more.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (clickCount >= 3 && !isFinishing()) {
                            Intent intent = new Intent(MainActivity.this, BottomMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 1000);

                // The tick change runs two seconds after the threshold check, so on the third
                // action it may run on an activity that is already finishing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageRewardVideoTick.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                    }
                }, 3000);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Called when a rewarded is granted
            }
        });
        rewardedAd.loadAd(StartSplashActivity.rewardedAdId, new AdRequest.Builder().build());
    }

    public void showLoader() {
        loadingIndicator.show();
    }

    public void hideLoader() {
        loadingIndicator.hide();
    }

    /**
     * Replaces the immediate back action with a dialog. Only the exit button passes on to the
     * default back handling, while cancel just dismisses.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogclose);
        // Stretches the dialog window to full width; its height still wraps the layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button exit = (Button) dialog.findViewById(R.id.exit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The qualified MainActivity.super is needed because a plain super inside the
                // anonymous listener would refer to the listener's own superclass, not the
                // activity.
                MainActivity.super.onBackPressed();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        layoutYoutube = findViewById(R.id.ll_youtube);
        layoutRewardVideo = findViewById(R.id.ll_rewardvideo);
        layoutWa = findViewById(R.id.ll_wa);
        layoutTelegram = findViewById(R.id.ll_telegram);

        imageYoutubeTick = findViewById(R.id.iv_youtube_tick);
        imageRewardVideoTick = findViewById(R.id.iv_rewardvideo_tick);
        imageWaTick = findViewById(R.id.iv_wa_tick);
        imageTelegramTick = findViewById(R.id.iv_telegram_tick);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        layoutYoutube.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the channel link in whichever app handles the https URL, then counts the
                // task at once without waiting for the user to return.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
                startActivity(intent);

                clickCount++;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (clickCount >= 3 && !isFinishing()) {
                            Intent intent = new Intent(MainActivity.this, BottomMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 1000);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageYoutubeTick.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                    }
                }, 3000);
            }
        });

        layoutRewardVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadingIndicator.setVisibility(View.VISIBLE);

                showLoader();
                // This row adds nothing to clickCount here; the count comes only from the
                // listener's completion callback inside loadRewardAd.
                loadRewardAd(MainActivity.this);
            }
        });

        layoutWa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The MAIN action is replaced straight away by ACTION_VIEW. Pinning the package to
                // WhatsApp makes the api.whatsapp.com link open in that app rather than in a
                // browser.
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setAction(Intent.ACTION_VIEW);
                sendIntent.setPackage("com.whatsapp");
                // The shared text ends with a Play Store link to this app, built from its own
                // package name.
                String message = "" + "\n" + "Let me recommend you this application" + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?&text=" + message));
                // startActivity runs only when WhatsApp can handle the intent, but the count below
                // is incremented either way.
                if (sendIntent.resolveActivity(getPackageManager()) != null)
                {
                    startActivity(sendIntent);
                }

                clickCount++;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (clickCount >= 3 && !isFinishing()) {
                            Intent intent = new Intent(MainActivity.this, BottomMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 1000);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageWaTick.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                    }
                }, 3000);
            }
        });

        layoutTelegram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the Telegram invite link with ACTION_VIEW, then counts and schedules like
                // the other link rows.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/INVITE_CODE")));

                clickCount++;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (clickCount >= 3 && !isFinishing()) {
                            Intent intent = new Intent(MainActivity.this, BottomMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 1000);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageTelegramTick.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                    }
                }, 3000);
            }
        });
    }
}
