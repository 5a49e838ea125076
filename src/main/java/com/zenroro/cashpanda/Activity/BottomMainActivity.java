/*
 * Runs the app's main screen: a ViewPager of five fragment pages, a bottom navigation bar that
 * moves it, and a banner ad above them. A tap on a menu item sets the pager to that index, and
 * every page change, by tap or swipe, checks the matching menu item, so the menu order and the
 * order of pages in setupViewPager must match index for index. onCreate attaches both listeners
 * before filling the pager. A back press shows a confirmation dialog before the activity is left.
 */
package com.zenroro.cashpanda.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.fragments.BalanceFragment;
import com.zenroro.cashpanda.fragments.HomeFragment;
import com.zenroro.cashpanda.fragments.NetworkFragment;
import com.zenroro.cashpanda.fragments.SettingsFragment;
import com.zenroro.cashpanda.fragments.VideoListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BottomMainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Static, so it can be read without a reference to the activity; each onCreate overwrites it
     * with the newest instance's layout.
     */
    public static LinearLayout linearLayout;
    BottomNavigationView bottomNavigation;
    /**
     * Menu item checked by the last page change; null until the first onPageSelected, which uses
     * that to know it must uncheck item 0 instead.
     */
    MenuItem previousMenuItem;
    AVLoadingIndicatorView loadingIndicator;

    HomeFragment homeFragment;
    VideoListFragment adsFragment;
    BalanceFragment balanceFragment;
    NetworkFragment networkFragment;
    SettingsFragment settingFragment;


    /**
     * Adds pages in fixed order: home 0, video list 1, balance 2, network 3, settings 4, the same
     * indices the navigation listener in onCreate uses. All five are added before setAdapter, so
     * the pager's first getCount already returns 5.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());


        homeFragment = new HomeFragment();
        adsFragment= new VideoListFragment();
        balanceFragment = new BalanceFragment();
        networkFragment = new NetworkFragment();
        settingFragment = new SettingsFragment();


        adapter.addFragment(homeFragment);
        adapter.addFragment(adsFragment);
        adapter.addFragment(balanceFragment);
        adapter.addFragment(networkFragment);
        adapter.addFragment(settingFragment);

        viewPager.setAdapter(adapter);
    }

    /**
     * List-backed adapter: getItem's position is a plain index into the order addFragment was
     * called in, and getCount is the list size.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

        public MainPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {

            return fragments.get(position);
        }

        public void addFragment(android.support.v4.app.Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * Replaces the default back action with a dialog; the activity's own back behaviour runs only
     * when Exit is tapped.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogclose);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button exit = (Button) dialog.findViewById(R.id.exit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Calls the superclass version directly, since calling this class's onBackPressed
                // would open the dialog again.
                BottomMainActivity.super.onBackPressed();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_main);
        linearLayout = (LinearLayout) findViewById(R.id.linearlay);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Any failure while building the banner is printed and skipped, so the pager and
        // navigation are still set up.
        try {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(StartSplashActivity.bannerAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager = (ViewPager) findViewById(R.id.viewpager);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each case maps a menu id to its page index. Every branch returns false, so the
                // navigation view does not mark the tapped item itself; the check mark moves in
                // onPageSelected once the pager reports the new page.
                switch (item.getItemId()) {


                    case R.id.action_home:
                        viewPager.setCurrentItem(0);

                        return false;

                    case R.id.action_ads:
                        viewPager.setCurrentItem(1);

                        return false;

                    case R.id.action_balance:
                        viewPager.setCurrentItem(2);
                        return false;

                    case R.id.action_network:
                        viewPager.setCurrentItem(3);
                        return false;

                    case R.id.action_setting:
                        viewPager.setCurrentItem(4);
                        return false;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // On the first page change previousMenuItem is null, so item 0 is cleared instead.
                // Example: a swipe from page 0 to 2 clears item 0, checks item 2 and stores it; a
                // later move to 4 clears item 2 through previousMenuItem.
                if (previousMenuItem != null) {
                    previousMenuItem.setChecked(false);
                } else {
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + i);
                bottomNavigation.getMenu().getItem(i).setChecked(true);
                previousMenuItem = bottomNavigation.getMenu().getItem(i);

            }
        });

        // Runs after both listeners are attached.
        setupViewPager(viewPager);

    }


}
