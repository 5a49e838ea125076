/*
 * Shows the user's wallet balance above a two-tab pager and opens the payment screen from the
 * cash-out button. On view creation it reads the stored user id, builds the pager and tabs, then
 * queues a profile request. The response handler writes the "wallet" string from the first element
 * of the "ALL_IN_ONE_VIDEO" array into the balance view. The balance view and the fetch method are
 * static, so other screens can read the shown balance or trigger a fresh fetch, but only after
 * onCreateView has set that view. A swipe-to-refresh rebuilds the pager and fetches again.
 */
package com.zenroro.cashpanda.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.Activity.PaymentActivity;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.fragments2.RedeemTabFragment;
import com.zenroro.cashpanda.fragments2.TransactionFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends Fragment {
  /**
   * Static so other classes can read or refresh the displayed balance without a reference to this
   * fragment; it holds the view from the most recent onCreateView.
   */
  public static TextView balanceView;
  /**
   * Taken from the "userid" preference, falling back to "0" when none is stored, and sent as-is in
   * the profile URL.
   */
  String userId;
  Button cashOutButton;
  SwipeRefreshLayout refreshLayout;
  TabItem transactionTab;
  TabItem redeemTab;
  TabPagerAdapter pagerAdapter;
  ViewPager viewPager;
  TabLayout tabLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_balance, container, false);

    SharedPreferences pref = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    userId = pref.getString("userid", "0");

    balanceView = (TextView) view.findViewById(R.id.tv_balance);
    transactionTab = (TabItem) view.findViewById(R.id.tabtransaction);
    redeemTab = (TabItem) view.findViewById(R.id.tabredeem);
    cashOutButton = (Button) view.findViewById(R.id.btn_cashout);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
    //refresh layout color scheme
    refreshLayout.setColorSchemeResources(R.color.colorAccent);
    viewPager = view.findViewById(R.id.viewPager1);
    // The spinner is hidden right after the request is queued, not when the response arrives, so
    // it only shows briefly.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A new adapter with new tab fragments replaces the old one, so the tab contents reload
        // along with the balance.
        setupViewPager(viewPager);
        fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);
        refreshLayout.setRefreshing(false);
      }
    });
    //Init comman fragment tabs
    setupViewPager(viewPager);
    tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
    // Runs after setupViewPager so the tab layout takes its titles from the adapter's
    // getPageTitle.
    tabLayout.setupWithViewPager(viewPager);

    //click listener for cashout button(to payment activity)
    cashOutButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(getContext(), PaymentActivity.class);
        startActivity(i);
      }
    });

    //fetch user profile
    fetchProfile(ServerUrls.apiUrl + "get_user_profile?id=" + userId);

    return view;
  }

  /**
   * Each call builds a new adapter on the child fragment manager, which ties the tab fragments to
   * this fragment; the order of addFragment calls sets the tab order: position 0 is Transaction
   * and position 1 is Redeem.
   */
  private void setupViewPager(ViewPager viewpager) {
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    pagerAdapter.addFragment(new TransactionFragment(), "Transaction");
    pagerAdapter.addFragment(new RedeemTabFragment(), "Redeem");
    viewpager.setAdapter(pagerAdapter);
  }

  /**
   * On success the body goes to setBalance; on failure the error is only logged and the balance
   * keeps its previous text.
   */
  public static void fetchProfile(String url) {
    StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        setBalance(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        VolleyLog.e("tagg", "Error: " + error.getMessage());
      }
    });

    // Each attempt times out after 5000 ms; the retry count and backoff multiplier are Volley's
    // defaults.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // The app-wide Volley queue delivers responses on the main thread, which lets setBalance
    // update the view directly.
    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
  }

  /**
   * Expects a body shaped like {"ALL_IN_ONE_VIDEO":[{"wallet":"…"}]} and reads only index 0. A
   * non-JSON body, a missing key or an empty array throws JSONException, which is logged, and the
   * view keeps its old text.
   */
  private static void setBalance(String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      JSONArray jsonArray = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
      JSONObject result = jsonArray.getJSONObject(0);
      String wallet = result.getString("wallet");
      balanceView.setText(wallet);
    } catch (JSONException e) {
      Log.e("tagg", "Json parsing error: " + e.getMessage());
    }
  }

  /**
   * Holds fragments and titles in two parallel lists, so the same position indexes both.
   */
  public static class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    /**
     * Appends to both lists together so that index i of the titles always names index i of the
     * fragments.
     */
    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
