/*
 * Shows the signed-in user's payout requests in a pull-to-refresh list. onCreateView reads the
 * user id from the "prefs" preferences and starts a Volley GET to post_user_redeem_view; the reply
 * is parsed into RedeemItem records, reversed and put on screen through a new RedeemAdapter. A
 * swipe runs the same load again. Network or JSON failures show a toast and leave whatever rows
 * were shown before.
 */
package com.zenroro.cashpanda.fragments2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.adapter.RedeemAdapter;
import com.zenroro.cashpanda.model.RedeemItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemTabFragment extends Fragment {

    /**
     * Read once in onCreateView, so every later swipe queries the same user.
     */
    String userId;
    RecyclerView recyclerView;
    ArrayList<RedeemItem> redeems = new ArrayList<>();
    /**
     * Only the last item built by parseRedeems; the list is what the adapter shows.
     */
    RedeemItem redeemItem;
    RedeemAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    private void loadRedeems(String url) {

        // 0 is a GET request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fresh list per reply, so rows don't pile up across refreshes, and the
                        // adapter on screen keeps its old list until a parse finishes.
                        redeems = new ArrayList<>();
                        parseRedeems(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("tagg", "Error: " + error.getMessage());
                        Toast.makeText(recyclerView.getContext(), R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
                    }
                });

        // Setting timeout to volley request
        int socketTimeout = 5000;//5 seconds
        // Only the timeout changes; Volley's default retry count and backoff multiplier still
        // apply.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void parseRedeems(String json) {

        try {

            JSONObject jObj = new JSONObject(json);
            // Redeem records come under the key "ALL_IN_ONE_VIDEO"; a reply without it throws and
            // ends in the catch below.
            JSONArray jArray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);

                // getString throws when a key is missing, so one record lacking, say, "number"
                // abandons the whole parse.
                String id = object.getString("id");
                String type = object.getString("type");
                String amount = object.getString("amount");
                String number = object.getString("number");
                String status = object.getString("status");

                redeemItem = new RedeemItem(id, type, amount, number, status);

                redeems.add(redeemItem);
            }
            // Reversed so the last record in the server's array is the first row: an array of 111
            // then 222 shows 222 on top.
            Collections.reverse(redeems);
            // The adapter is replaced only after every record parsed.
            adapter = new RedeemAdapter(getContext(), redeems);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            // JSON error
            Log.e("tagg", "Json parsing error: " + e.getMessage());
            // The adapter was not replaced, so the list keeps the rows from the last successful
            // load, not the partly filled new list.
            Toast.makeText(recyclerView.getContext(), R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_redeem, container, false);

        SharedPreferences prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // "0" is used when no user id has been saved.
        userId = prefs.getString("userid", "0");

        recyclerView = rootView.findViewById(R.id.recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadRedeems(ServerUrls.apiUrl + "post_user_redeem_view?user_id="+userId);
                // The spinner stops at once, not when the reply arrives, since loadRedeems only
                // queues the request.
                swipeRefresh.setRefreshing(false);
            }
        });

        // First load as soon as the view exists; without it the list stays empty until a swipe.
        loadRedeems(ServerUrls.apiUrl + "post_user_redeem_view?user_id="+userId);

        return rootView;

    }


}
