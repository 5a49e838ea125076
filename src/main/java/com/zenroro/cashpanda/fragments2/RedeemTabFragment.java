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

import com.a.a.a.l;
import com.a.a.o;
import com.a.a.t;
import com.a.a.u;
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

    String userId;
    RecyclerView recyclerView;
    ArrayList<RedeemItem> redeems = new ArrayList<>();
    RedeemItem redeemItem;
    RedeemAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    private void loadRedeems(String url) {

        // 0 is a GET request
        l stringRequest = new l(0, url,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        redeems = new ArrayList<>();
                        parseRedeems(response);
                    }
                },
                new o.a_2() {
                    @Override
                    public void a(t error) {
                        u.c("tagg", "Error: " + error.getMessage());
                        Toast.makeText(recyclerView.getContext(), R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
                    }
                });

        // Setting timeout to volley request
        int socketTimeout = 5000;//5 seconds
        com.a.a.e policy = new com.a.a.e(socketTimeout, 1, 1.0f);
        stringRequest.a(policy);

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void parseRedeems(String json) {

        try {

            JSONObject jObj = new JSONObject(json);
            JSONArray jArray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);

                String id = object.getString("id");
                String type = object.getString("type");
                String amount = object.getString("amount");
                String number = object.getString("number");
                String status = object.getString("status");

                redeemItem = new RedeemItem(id, type, amount, number, status);

                redeems.add(redeemItem);
            }
            Collections.reverse(redeems);
            adapter = new RedeemAdapter(getContext(), redeems);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            // JSON error
            Log.e("tagg", "Json parsing error: " + e.getMessage());
            Toast.makeText(recyclerView.getContext(), R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_redeem, container, false);

        SharedPreferences prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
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
                swipeRefresh.setRefreshing(false);
            }
        });

        loadRedeems(ServerUrls.apiUrl + "post_user_redeem_view?user_id="+userId);

        return rootView;

    }


}
