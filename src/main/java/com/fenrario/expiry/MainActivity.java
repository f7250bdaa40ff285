package com.fenrario.expiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenrario.expiry.Tabs.Tab0;
import com.fenrario.expiry.Tabs.Tab1;

/**
 * The start: a toolbar with the search menu, and a pager with the product list (Tab0) and the web
 * search (Tab1) behind two tabs. The tabs reach it through the static fields.
 */
public class MainActivity extends AppCompatActivity {

    public static Context context;
    public static Activity a;
    public static ViewPager mViewPager;
    static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        a = this;
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Tab0() : new Tab1();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tx_list : R.string.tx_web);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // ServiceBroadcast starts ServiceLogic, the expiry check, as it does at boot.
        sendBroadcast(new Intent(this, ServiceBroadcast.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tab0.saveProds();
    }

    /**
     * Shows the interstitial to non-premium users once it has loaded.
     */
    public static void showInterstitial() {
        if (Constant.isPremium == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
