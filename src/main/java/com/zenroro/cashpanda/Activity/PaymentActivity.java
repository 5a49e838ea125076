/*
 * Hosts three payment fragments in a tabbed ViewPager under a banner ad. setupViewPager adds pages
 * in the order PayTm, PayPal, Redeem. setupTabs then labels tabs by index from tabTitles, so the
 * two orders must match. setupTabs must run after setupWithViewPager, because the tabs exist only
 * once the TabLayout is bound to the adapter.
 */
package com.zenroro.cashpanda.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.fragments.PayPalFragment;
import com.zenroro.cashpanda.fragments.PayTmFragment;
import com.zenroro.cashpanda.fragments.RedeemFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends AppCompatActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index i labels the page added i-th in setupViewPager; adding a page means adding a title
     * here and a line in setupTabs.
     */
    private String tabTitles[] = new String[]{
            "Paytm",
            "Paypal",
            "Bitcoin"
    };

    /**
     * Static, so it is reachable through the class and holds the view of the most recently created
     * instance. onCreate hides it.
     */
    public static LinearLayout layoutPayment;

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PayTmFragment());
        adapter.addFragment(new PayPalFragment());
        adapter.addFragment(new RedeemFragment());
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        // getTabAt returns null for an index with no tab, so these calls require at least three
        // pages in the adapter.
        tabLayout.getTabAt(0).setText(tabTitles[0]);
        tabLayout.getTabAt(1).setText(tabTitles[1]);
        tabLayout.getTabAt(2).setText(tabTitles[2]);
    }

    /**
     * Serves fragments in insertion order, and the page count is simply the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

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

        layoutPayment = (LinearLayout) findViewById(R.id.linearlaypayment);
        layoutPayment.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager rebuilds the tabs from the adapter's pages, which is why the labels
        // are applied afterwards.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();
    }
}
