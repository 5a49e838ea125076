/*
 * Shows the user's network name and referral code and offers copy, share and "earn more" actions.
 * The first values come from shared preferences. A profile request then replaces the network name
 * with the server's value, both on load and on each swipe refresh. The referral code stays as it
 * was stored, and both copy and share read it back from its text view.
 */
package com.zenroro.cashpanda.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.Activity.EarnMoreActivity;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFragment extends Fragment {
  String networkName,referralCode,userId;
  TextView codeView,shareCodeView,networkView;
  ImageView copyButton,inviteFriendImage;
  Button earnMoreButton;
  SwipeRefreshLayout refreshLayout;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view=inflater.inflate(R.layout.fragment_network,container,false);

    SharedPreferences sharedPreferences= getContext().getSharedPreferences("prefs",Context.MODE_PRIVATE);
    // Both preferences fall back to an empty string, so the views start blank when nothing is
    // stored.
    networkName=sharedPreferences.getString("network","");
    referralCode=sharedPreferences.getString("code","");
    userId=sharedPreferences.getString("userid","0");

    copyButton=view.findViewById(R.id.iv_copy);
    codeView=view.findViewById(R.id.tv_code);
    shareCodeView=view.findViewById(R.id.tv_sharecode);
    networkView=view.findViewById(R.id.tv_network);
    earnMoreButton=view.findViewById(R.id.btn_earn_more);
    inviteFriendImage =view.findViewById(R.id.img_invite_friend);
    refreshLayout=view.findViewById(R.id.swipeToRefresh);
    //refresh layout color scheme
    refreshLayout.setColorSchemeResources(R.color.colorAccent);
    inviteFriendImage.setVisibility(View.VISIBLE);
    networkView.setText(networkName);
    codeView.setText(referralCode);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner is hidden as soon as the request is queued rather than when the response
        // arrives.
        fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);
        refreshLayout.setRefreshing(false);
      }
    });

    //fetch user profile
    fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);

    copyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //ClipboardManager for copying the text
        ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", codeView.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_LONG).show();
      }
    });
    shareCodeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app on every
        // share.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
        String shareMessage = "Cash Panda Earn You can earn lot of Money every day by using this amazing application and stay updated with news and current affairs as well.\n\n";
        //inviting friends through referral code
        shareMessage = shareMessage + "Join my team by using my referral code on signup " + codeView.getText().toString();
        // Appends a Play Store link built from this app's package name, so it follows whatever
        // package ID the app is built with.
        shareMessage = shareMessage + "\n\nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "choose one"));
      }
    });
    //Earn more button
    earnMoreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i=new Intent(getContext(), EarnMoreActivity.class);
        startActivity(i);
      }
    });
    return view;
  }

  /**
   * Takes the same path as BalanceFragment's profile fetch, but the parsed field goes to this
   * fragment's network view. Failures are only logged.
   */
  private void fetchProfile(String url) {
    StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
         showNetwork(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        VolleyLog.e("tagg", "Error: " + error.getMessage());
      }
    });

    // 5000 ms per attempt, with Volley's default retry count and backoff.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
  }

  /**
   * Reads only "network" from the first array element. On any JSONException the name from
   * preferences stays on screen.
   */
  private void showNetwork(String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      JSONArray jsonArray=jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
      JSONObject result=jsonArray.getJSONObject(0);
      String network=result.getString("network");
      networkView.setText(network);
    } catch (JSONException e) {
      Log.e("tagg", "Json parsing error: " + e.getMessage());
    }
  }
}
