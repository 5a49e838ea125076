/*
 * Shows a list of notifications fetched from the get_all_notification endpoint, with a banner ad
 * above it and pull-to-refresh. fetchNotifications queues a Volley GET. On success the shared list
 * is cleared, and parseNotifications refills it from the JSON, reverses it, and sets a new adapter
 * on the RecyclerView. The loader is hidden on the network error path, the parse error path and
 * after success. The same fetch runs once in onCreate and again on every swipe.
 */
package com.zenroro.cashpanda.Activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.adapter.NotificationAdapter;
import com.zenroro.cashpanda.model.NotificationItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    AVLoadingIndicatorView loadingIndicator;

    /**
     * Holds only the most recently parsed entry; each loop pass overwrites it after adding it to
     * the list.
     */
    NotificationItem item;
    /**
     * Reused across fetches and cleared at the start of each successful response, so a refresh
     * replaces the list rather than appending to it.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();
    NotificationAdapter adapter;

    private void fetchNotifications(String url) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                notifications.clear();

                parseNotifications(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                hideLoader();
            }
        });

        // 5000 ms per attempt, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void parseNotifications(String response) {

        try {
            JSONObject obj = new JSONObject(response);

            // A missing ALL_IN_ONE_VIDEO key, or an entry lacking id, msg, date or image, throws
            // JSONException. In that case no new adapter is set and only the loader is hidden.
            JSONArray jsonArray = obj.getJSONArray("ALL_IN_ONE_VIDEO");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String id = jsonObject.getString("id");
                String msg = jsonObject.getString("msg");
                String date = jsonObject.getString("date");
                String image = jsonObject.getString("image");

                item = new NotificationItem(id, msg, date, image);
                notifications.add(item);
            }
            // Reversal puts the last array entry first; for example, server order a, b, c is
            // displayed as c, b, a.
            Collections.reverse(notifications);
            // Every successful fetch builds a fresh adapter instead of notifying the existing one.
            adapter = new NotificationAdapter(NotificationActivity.this, notifications);
            recyclerView.setAdapter(adapter);
            hideLoader();
        }
        catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
            hideLoader();
        }
    }

    public void hideLoader() {
        loadingIndicator.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Any exception while building or attaching the banner is only printed, so the list below
        // still initialises.
        try {
            final LinearLayout layoutBanner = (LinearLayout) findViewById(R.id.ad_layout);

            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.g);
            mAdView.setAdUnitId(StartSplashActivity.bannerAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            layoutBanner.addView(mAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                fetchNotifications(ServerUrls.apiUrl + "get_all_notification?api_key=YOUR_API_KEY");
                // The swipe spinner is cleared right after the request is queued, not when the
                // response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        fetchNotifications(ServerUrls.apiUrl + "get_all_notification?api_key=YOUR_API_KEY");
    }
}
