/*
 * Lets the user watch a rewarded video ad for a fixed bonus. Each of the three reward tiles shows
 * the loading indicator and calls loadRewardedAd, which registers a listener and starts loading;
 * the listener shows the ad as soon as it loads. Only when a video plays to completion does the
 * listener stamp currentDate and queue two form POSTs: one recording a "Video Bonus" transaction
 * and one adding the same amount to the wallet. Both send userId, read from shared preferences in
 * onCreate, and both expect a JSON reply whose "ALL_IN_ONE_VIDEO" array holds the result object.
 */
package com.zenroro.cashpanda.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnMoreActivity extends AppCompatActivity {

    RelativeLayout rewardOneLayout, rewardTwoLayout, rewardThreeLayout;
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * currentDate is written in onRewardedVideoCompleted just before the requests are queued and
     * read back in the transaction's getParams; userId falls back to "0" when no "userid"
     * preference is stored.
     */
    String currentDate,userId;

    /**
     * Posts the bonus transaction and, on a reply of the expected shape, shows the confirmation
     * dialog.
     */
    private void addVideoBonusTransaction() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerUrls.apiUrl + "post_user_transaction_add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            JSONObject finalObject = object.getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(0);

                            // The values are not kept; getString throws JSONException when a key
                            // is absent, so the dialog below appears only if the first array entry
                            // has both "msg" and "success". A missing or empty "ALL_IN_ONE_VIDEO"
                            // array also ends in the catch with only a stack trace.
                            finalObject.getString("msg");
                            finalObject.getString("success");

                            final Dialog dialog = new Dialog(EarnMoreActivity.this);
                            dialog.setContentView(R.layout.dialogone);
                            dialog.setTitle(R.string.app_name);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                            Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
                            okbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Only a 400 reply with a body gets a message for the user, the
                            // server's "msg" field. Any other status, or an error with no network
                            // response, leaves this handler without one.
                            if (error.networkResponse != null) {
                                int statusCode = error.networkResponse.statusCode;

                                if (error.networkResponse.data != null) {
                                    String getError = new String(error.networkResponse.data, "UTF-8");
                                    if (statusCode == 400) {

                                        JSONObject errorObject = new JSONObject(getError);
                                        String message = errorObject.getString("msg");
                                        Toast.makeText(EarnMoreActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                        Log.d("TAG", "error message" + message);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                            Toast.makeText(EarnMoreActivity.this.getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("type", "Video Bonus");
                params.put("date", currentDate);
                params.put("money", "0.050");


                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);// Adding the request to the queue

    }

    /**
     * Posts the wallet increase matching the transaction amount. Its success path only checks the
     * reply shape and shows nothing; the transaction's dialog is the one visible confirmation.
     */
    private void updateWalletBalance() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerUrls.apiUrl + "post_user_wallet_update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            JSONObject finalObject = object.getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(0);

                            finalObject.getString("msg");
                            finalObject.getString("success");


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error other than a 400 gets the generic toast here. Traced: no
                        // network response, such as a timeout, gives one generic toast; a 500
                        // gives one generic toast; a 400 with a JSON "msg" skips this line and
                        // toasts the server message below; a 400 whose body is not JSON skips this
                        // line and gets the generic toast from the catch.
                        if (error.networkResponse == null || error.networkResponse.statusCode != 400)
                            Toast.makeText(EarnMoreActivity.this.getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        try {
                            if (error.networkResponse != null) {
                                int statusCode = error.networkResponse.statusCode;

                                if (error.networkResponse.data != null) {
                                    String getError = new String(error.networkResponse.data, "UTF-8");
                                    if (statusCode == 400) {

                                        JSONObject errorObject = new JSONObject(getError);
                                        String message = errorObject.getString("msg");
                                        Toast.makeText(EarnMoreActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                        Log.d("TAG", "error message" + message);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                            Toast.makeText(EarnMoreActivity.this.getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                // Same amount as the transaction's "money" field, so the two records carry equal
                // values.
                params.put("wallet", "0.050");


                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);// Adding the request to the queue

    }

    /**
     * Fetches the rewarded ad object for the given context, attaches the listener and only then
     * calls loadAd, so the loaded callback reaches this listener. Each tile click repeats all of
     * this, setting the listener again before loading.
     */
    public void loadRewardedAd(Context context) {

        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Left empty; the bonus is granted in onRewardedVideoCompleted instead, so it depends
            // on the video playing to its end.
            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows the ad as soon as loading finishes and then hides the indicator; isLoaded
                // guards the show call. A NullPointerException from these calls is printed instead
                // of escaping the callback.
                try {
                    showLoader();
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();

                        hideLoader();
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Closing the ad only hides the indicator; if the video was not completed, no request
            // is sent.
            @Override
            public void onRewardedVideoAdClosed() {
                hideLoader();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                hideLoader();
                Date cDate = new Date();
                // Local time in the device's default time zone, 24-hour clock, to the second; sent
                // as the transaction's "date" field.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                currentDate = dateFormat.format(cDate);
                // The two requests are queued back to back; neither waits for or checks the
                // other's result.
                addVideoBonusTransaction();
                updateWalletBalance();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }


        });

            rewardedAd.loadAd(StartSplashActivity.rewardedAdId,
                    new AdRequest.Builder().build());


    }

    /**
     * Thin wrappers so the ad listener callbacks can toggle the indicator.
     */
    public void showLoader(){
        loadingIndicator.show();
    }

    public void hideLoader(){
        loadingIndicator.hide();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnmore);

        rewardOneLayout = (RelativeLayout) findViewById(R.id.rl_videorewardone);
        rewardTwoLayout = (RelativeLayout) findViewById(R.id.rl_videorewardtwo);
        rewardThreeLayout = (RelativeLayout) findViewById(R.id.rl_videorewardthree);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        userId = prefs.getString("userid", "0");

        // The three tiles behave identically: each makes the indicator visible, shows it and
        // starts a fresh ad load.
        rewardOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingIndicator.setVisibility(View.VISIBLE);
                showLoader();
                loadRewardedAd(EarnMoreActivity.this);
            }
        });

        rewardTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingIndicator.setVisibility(View.VISIBLE);
                showLoader();
                loadRewardedAd(EarnMoreActivity.this);

            }
        });

        rewardThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingIndicator.setVisibility(View.VISIBLE);
                showLoader();
                loadRewardedAd(EarnMoreActivity.this);
            }
        });
    }

    /**
     * Unlike the main screen, back here closes the activity directly with no confirmation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
