/*
 * Shows the current user's transaction list, fetched as JSON with Volley. onCreateView reads the
 * user id from the "prefs" SharedPreferences, sets up the RecyclerView, and calls loadTransactions
 * with a URL built from ServerUrls.apiUrl. On success, the response body goes to
 * parseTransactions, which rebuilds the list in reverse order and attaches a new
 * TransactionAdapter. A request error shows a short toast, and a JSON error is only logged.
 */
package com.zenroro.cashpanda.fragments2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenroro.cashpanda.adapter.TransactionAdapter;
import com.zenroro.cashpanda.model.TransactionItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionFragment extends Fragment {

    String userId;
    RecyclerView recyclerView;
    /**
     * Shared by the Volley callback and parseTransactions; it is cleared before each parse.
     */
    ArrayList<TransactionItem> transactions = new ArrayList<>();
    /**
     * Holds only the item built most recently in the parse loop.
     */
    TransactionItem transactionItem;
    TransactionAdapter adapter;

    private void loadTransactions(String url) {

        // 0 is a GET request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first means a repeated load does not duplicate entries.
                        transactions.clear();
                        parseTransactions(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("tagg", "Error: " + error.getMessage());
                        // The toast uses the RecyclerView's context.
                        Toast.makeText(recyclerView.getContext(), R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
                    }
                });

        // Setting timeout to volley request
        int socketTimeout = 5000;//5 seconds
        // Each attempt times out after 5000 ms; Volley's default retry count and backoff
        // multiplier apply.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void parseTransactions(String json) {

        try {

            JSONObject jObj = new JSONObject(json);
            // Expects a top-level object whose "ALL_IN_ONE_VIDEO" array holds objects with id,
            // type, date and money. A missing key throws JSONException.
            JSONArray jArray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);

                String id = object.getString("id");
                String type = object.getString("type");
                String date = object.getString("date");
                String money = object.getString("money");

                transactionItem = new TransactionItem(id, type, date, money);

                transactions.add(transactionItem);
            }
            // Reverses the server's order: items received as A, B, C are shown as C, B, A.
            Collections.reverse(transactions);
            // If any item fails to parse, the catch skips these lines, so the adapter is not
            // replaced and the partly filled list is not shown.
            adapter = new TransactionAdapter(getContext(), transactions);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            // JSON error
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_transaction, container, false);

        SharedPreferences prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Uses "0" when no user id is stored, and that value is still sent in the request.
        userId = prefs.getString("userid", "0");

        recyclerView = rootView.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The user id is appended unencoded as the user_id query parameter.
        loadTransactions(ServerUrls.apiUrl + "post_user_transaction_view?user_id="+userId);

        return rootView;

    }


}
