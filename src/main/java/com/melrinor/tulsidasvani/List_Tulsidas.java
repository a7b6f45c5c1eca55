/*
 * Shows a list of titles with banner ads above and below it, and an interstitial ad, and opens the
 * player screen for a tapped row. onCreate sets the layout first, then wires the ads and the list;
 * the adapter pairs titles from a resource array with the fixed image names. The banners are
 * paused, resumed and destroyed in step with the activity lifecycle. Back navigation from the
 * system button or the toolbar home arrow goes through onBackClick, which pauses the banners and
 * tries to show the interstitial.
 */
package com.melrinor.tulsidasvani;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class List_Tulsidas extends AppCompatActivity {
    ListView listView;
    /**
     * Image resource names, one per row. The adapter indexes this array by row position, so it
     * must cover every title.
     */
    String[] titles, fileNames = {"tamritvani1","tamritvani2"};
    private AdView smartAdView;
    private AdView smartAdViewTop;
    private InterstitialAd interstitialAd;


    private void setupBottomAd() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.advertise_id));
        smartAdView = findViewById(R.id.smartAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        smartAdView.loadAd(adRequest);
        // Hides the banner when a load fails so it leaves no blank space, and shows it again once
        // an ad arrives.
        smartAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error)
            {
                super.onAdFailedToLoad(error);
                smartAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                smartAdView.setVisibility(View.VISIBLE);
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        // Requests a new interstitial each time one is closed, so a loaded ad is ready for the
        // next back navigation.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        // Only starts the first request; the ad is shown later, through showInterstitial, which
        // checks isLoaded first.
        loadInterstitial();
    }

    private void setupTopAd() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.advertise_id));
        smartAdViewTop = findViewById(R.id.smartAdViewTop);
        AdRequest adRequest = new AdRequest.Builder().build();
        smartAdViewTop.loadAd(adRequest);
        smartAdViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error)
            {
                super.onAdFailedToLoad(error);
                smartAdViewTop.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                smartAdViewTop.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
    private void showInterstitial() {
        // Shows the interstitial only when one has finished loading; otherwise this chance is
        // skipped and logged, not retried.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("ad", "Ad did not load");
        }
    }

    public void onBackClick(){
        finish();
        if (smartAdViewTop != null) {
            smartAdViewTop.pause();
        }
        // The interstitial is tried only when the bottom banner exists, which holds once
        // setupBottomAd has run in onCreate.
        if (smartAdView != null) {
            smartAdView.pause();
            showInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amritvani_list);

        // Ad setup comes after setContentView because both banners are looked up by id in the
        // inflated layout.
        setupBottomAd();
        setupTopAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        listView = findViewById(R.id.ll_Lists);
        titles = getResources().getStringArray(R.array.tulsidasvani);
        List_Adapter adapter = new List_Adapter(this, titles, fileNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(List_Tulsidas.this, Player_Tulsidasvani.class);
                intent.putExtra("title", titles[position]);
                // The file name and number are built from the 1-based position. Tapping row 0
                // sends filename "tamritvani1" and bnumber "1", matching the naming in fileNames.
                intent.putExtra("filename", "tamritvani"+(position+1));
                intent.putExtra("bnumber", ""+(position+1));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases both banners before super.onDestroy; the null checks skip a banner that was
        // never found.
        if (smartAdView != null) {
            smartAdView.destroy();
        }
        if (smartAdViewTop != null) {
            smartAdViewTop.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow, enabled in onCreate, takes the same back path as the system back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Banners stop loading while the activity is paused, and onResume restarts them.
        if (smartAdView != null) {
            smartAdView.pause();
        }
        if (smartAdViewTop != null) {
            smartAdViewTop.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Banners resume with the activity, so they refresh again after the player closes.
        if (smartAdView != null) {
            smartAdView.resume();
        }
        if (smartAdViewTop != null) {
            smartAdViewTop.resume();
        }
    }

}
