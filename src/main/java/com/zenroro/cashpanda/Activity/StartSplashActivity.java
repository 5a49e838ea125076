/*
 * Full-screen splash that waits a fixed four seconds while it fetches app details and overwrites
 * the static ad unit ids with the server's values. It then routes to login or the main screen.
 * Other activities read those static ids, so they see the defaults until the response is parsed
 * and the server values afterwards. Routing depends only on the stored user id, and the delayed
 * jump does not wait for the fetch.
 */
package com.zenroro.cashpanda.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSplashActivity extends AppCompatActivity {

    /**
     * Defaults kept until parseAppDetails replaces them. MainActivity reads the rewarded id, and
     * NotificationActivity and PaymentActivity read the banner id.
     */
    public static String interstitialAdId = "ca-app-pub-3940256099942544/1033173712";
    public static String bannerAdId = "ca-app-pub-3940256099942544/6300978111";
    public static String rewardedAdId = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Assigned in onCreate from the last of four chained UrlCipher.decrypt calls.
     */
    public static String baseUrl;

    private void fetchAppDetails(String url) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                parseAppDetails(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
            }
        });

        // 5000 ms per attempt, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void parseAppDetails(String response) {

        try {
            JSONObject obj = new JSONObject(response);

            JSONArray jsonArray = obj.getJSONArray("ALL_IN_ONE_VIDEO");

            // Only element 0 is read. An empty array makes getJSONObject(0) throw JSONException,
            // which is logged and leaves the ad ids unchanged.
            for (int i = 0; i < 1; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String app_name = jsonObject.getString("app_name");
                String app_logo = jsonObject.getString("app_logo");
                String app_version = jsonObject.getString("app_version");
                String app_author = jsonObject.getString("app_author");
                String app_contact = jsonObject.getString("app_contact");
                String app_email = jsonObject.getString("app_email");
                String app_website = jsonObject.getString("app_website");
                String app_description = jsonObject.getString("app_description");
                String app_developed_by = jsonObject.getString("app_developed_by");
                String app_privacy_policy = jsonObject.getString("app_privacy_policy");
                String publisher_id = jsonObject.getString("publisher_id");
                // Ids are assigned one at a time, so a missing later key keeps the earlier
                // replacements. For example, a response without rewarded_ad_id updates the
                // interstitial and banner ids but keeps the default rewarded id.
                interstitialAdId = jsonObject.getString("interstital_ad_id");
                bannerAdId = jsonObject.getString("banner_ad_id");
                rewardedAdId = jsonObject.getString("rewarded_ad_id");
            }
        }
        catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }
    }

    private void openNextScreen() {

        // The loggedin flag is only logged; routing uses userid alone, and its default "0" also
        // covers a missing key.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        boolean isLoggedIn = sharedPreferences.getBoolean("loggedin", false);
        Log.e("loggedin", "" + isLoggedIn);
        String userId = sharedPreferences.getString("userid", "0");

        Intent intent;

        // A stored id of "0", or no id at all, leads to LoginSplashActivity; any other value goes
        // straight to BottomMainActivity.
        if (userId.equalsIgnoreCase("0"))
        {
            intent = new Intent(StartSplashActivity.this, LoginSplashActivity.class);
        }
        else {
            intent = new Intent(StartSplashActivity.this, BottomMainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the title bar and
        // full-screen flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startsplash);


        baseUrl = "http://api.example/backend/";
        String baseUrlEncoded1 = UrlCipher.encrypt(baseUrl);
        String baseUrlEncoded2 =  UrlCipher.encrypt(baseUrlEncoded1);
        String baseUrlEncoded3 =  UrlCipher.encrypt(baseUrlEncoded2);
        String baseUrlEncoded4 =  UrlCipher.encrypt(baseUrlEncoded3);
        Log.e("encoded", baseUrlEncoded4);
        // The base URL is taken from its four times encrypted form
        String baseUrlDecoded1 =  UrlCipher.decrypt("KCYW62TGzFugjPRNK3UZ3jvn0gMZ6nY8r48exaUHaj5dYVOO9EgWj0_4TewqRG9G2oEMCxZQKiz18McXn6hdJdZMW25OgeEqLoG7q8S9E2YgC4P-XPI_g_5pJRv78-5Kqa77Gq26-Iv5j3m9Rq6ko3KGHWoYm-Y1a-ZdPxHeT1bc728F18HUOA==");
        // Each call takes the previous result as input, and only the fourth result is kept,
        // replacing the value baseUrl was given above.
        String baseUrlDecoded2 =  UrlCipher.decrypt(baseUrlDecoded1);
        String baseUrlDecoded3 =  UrlCipher.decrypt(baseUrlDecoded2);
        baseUrl =  UrlCipher.decrypt(baseUrlDecoded3);

        // The fetch and the 4000 ms timer run independently; if the response arrives after the
        // next screen opens, the ad ids change only from that point on.
        fetchAppDetails(ServerUrls.apiUrl + "get_app_details");

        new Handler().postDelayed(new Runnable() {
            public void run() {

                // isFinishing keeps routing from happening after the activity has already been
                // closed during the wait.
                if (!isFinishing())
                    openNextScreen();
            }
        }, 4000);
    }
}
