/*
 * Shows video categories as swipeable tabs. On view creation it checks connectivity and either
 * requests the category list or shows a no-internet dialog with retry. The response fills two
 * parallel lists of names and ids, and a pager adapter then creates one CategoryVideoFragment per
 * id, using the name as the tab title. A layout owned by BottomMainActivity is made visible first;
 * a parsed list, a parse error and a request error each set it back to GONE.
 */
package com.zenroro.cashpanda.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.ConnectionChecker;
import com.zenroro.cashpanda.MyApplication;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.fragments2.CategoryVideoFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
  /**
   * Index i here and index i in categoryIds describe the same category; the adapter is given these
   * same list objects.
   */
  ArrayList<String> categoryNames=new ArrayList<>();
  ArrayList<Integer> categoryIds=new ArrayList<>();
  SmartTabLayout tabStrip;
  ViewPager viewPager;
  CategoryPagerAdapter categoryAdapter;
  ConnectionChecker networkChecker;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view=inflater.inflate(R.layout.fragment_home,container,false);

    //Initailising connection checker
    networkChecker=new ConnectionChecker(getContext());

    //initialise view
    viewPager=view.findViewById(R.id.viewPager);
    tabStrip=view.findViewById(R.id.viewpagertab);

    // Set visible before the request; every outcome of fetchCategories hides it again.
    BottomMainActivity.linearLayout.setVisibility(View.VISIBLE);
    // fetch categories from api
    if(networkChecker.isConnected())
      fetchCategories(ServerUrls.apiUrl+"get_cat_list?api_key=pXrChpWQqs7igNxZlEL9uBN9zeCOBBOJWC7r4ldwXyIoN");
    else
      showNoInternetDialog();
    return view;
  }


  private void fetchCategories(String url) {
    StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // Logs the whole response body at error level.
        Log.e("RESPONSE",response);
        //Clearing lists before adding
        categoryNames.clear();
        categoryIds.clear();
        parseCategories(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        VolleyLog.e("tagg", "Error: " + error.getMessage());
        BottomMainActivity.linearLayout.setVisibility(View.GONE);
        // The fragment may already be detached when the error arrives, and then no toast is shown.
        if (getContext() != null)
          Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_SHORT).show();
      }
    });
    request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MyApplication.getInstance().addToRequestQueue(request);
  }

  private void showNoInternetDialog() {
    // The dialog is built in a Runnable posted with a 10 ms delay on the current thread's looper,
    // so it is created after onCreateView has returned.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        //Initialisation of dialogs
        final Dialog dialog=new Dialog(getContext());
        dialog.setContentView(R.layout.nointernetdialog);
        dialog.setTitle(R.string.app_name);
        LinearLayout linearLayout=dialog.findViewById(R.id.linearlayout);
        TextView textView1=dialog.findViewById(R.id.textView1);
        TextView textView2=dialog.findViewById(R.id.textView2);
        TextView noNeedButton=dialog.findViewById(R.id.noneedbtn);



        noNeedButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

        TextView retryButton=dialog.findViewById(R.id.retrybtn);
        retryButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // When the network is back, the fetch starts and the dialog closes. Otherwise the
            // dialog closes and connectivity is checked once more; if it is still down, a new
            // dialog is posted, so each tap while offline replaces the dialog.
            if (networkChecker.isConnected()) {
              fetchCategories(ServerUrls.apiUrl+"get_cat_list?api_key=pXrChpWQqs7igNxZlEL9uBN9zeCOBBOJWC7r4ldwXyIoN");
              dialog.dismiss();
            } else {
              dialog.dismiss();
              if (networkChecker.isConnected())
                fetchCategories(ServerUrls.apiUrl+"get_cat_list?api_key=pXrChpWQqs7igNxZlEL9uBN9zeCOBBOJWC7r4ldwXyIoN");
              else
                showNoInternetDialog();
            }
          }
        });
        dialog.show();
      }
    }, 10);

  }

  /**
   * Each element must have an int "id", a "category_name" and a "category_image", or the parse
   * stops with JSONException. An error in the middle of the loop leaves the lists partly filled
   * and sets no adapter.
   */
  private void parseCategories(String response) {
    try{
      JSONObject jsonObject=new JSONObject(response);
      JSONArray jsonArray=jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
      BottomMainActivity.linearLayout.setVisibility(View.GONE);
      for(int i=0;i<jsonArray.length();i++){
        JSONObject object=jsonArray.getJSONObject(i);
        int id=object.getInt("id");
        String name=object.getString("category_name");
        String image=object.getString("category_image");
        //Adding data to arraylist
        categoryNames.add(name);
        categoryIds.add(id);
      }
      //Setting adapter
      if (getView() == null) return;
      // Example: elements {id 3, "News"} and {id 7, "Sports"} give two tabs, and the page for
      // "Sports" is built with CategoryVideoFragment.newInstance(7).
      categoryAdapter =new CategoryPagerAdapter(getChildFragmentManager(),categoryNames,categoryIds);
      viewPager.setAdapter(categoryAdapter);
      tabStrip.setViewPager(viewPager);

    }catch (JSONException e){
      BottomMainActivity.linearLayout.setVisibility(View.GONE);
      Log.e("tagg","Json parsing error: " + e.getMessage());
    }
  }
  /**
   * Keeps references to the lists it is given, not copies. getCount uses the size of titles, so
   * categoryIds needs at least that many entries.
   */
  public class CategoryPagerAdapter extends FragmentPagerAdapter {

    ArrayList<String> titles;
    ArrayList<Integer> categoryIds;
    public CategoryPagerAdapter(FragmentManager fm, ArrayList<String> titles,ArrayList<Integer> categoryIds) {
      super(fm);
      this.titles=titles;
      this.categoryIds=categoryIds;
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
     * position yet, so a new instance is created on the first visit to that page.
     */
    @Override
    public Fragment getItem(int position) {
      //returning fragment according to corssponding positon
      return CategoryVideoFragment.newInstance(categoryIds.get(position));

    }

    @Override
    public int getCount() {
      return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }


    /**
     * Defers to the default page width, which is the full width of the pager.
     */
    @Override
    public float getPageWidth(int position) {
      return super.getPageWidth(position);
    }
  }
}
