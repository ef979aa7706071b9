/*
 * Shows a static help screen with a back arrow in the action bar, mirrored when Ads.rtl is set,
 * and a banner loaded through Ads.loadBanner. It also keeps one interstitial ready: onCreate loads
 * it, and each close loads a new one. Leaving the screen by the back key or by the home arrow goes
 * through onBackPressed, which counts toward the interstitial counter that all screens share in
 * Ads.
 */
package com.solvator.followers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityHelp extends AppCompatActivity {

    /**
     * Static, so each new ActivityHelp overwrites it in onCreate with its own banner container.
     */
    public static LinearLayout adLayout;
    InterstitialAd interstitialAd;

    /**
     * Assigned in onCreate before the first loadAd call, because loadAd passes it to
     * ConsentManager.buildAdRequest.
     */
    public static Activity activity;

    /**
     * With count true, the shared counter goes up and the ad is shown only when it hits exactly
     * maxInterstitialCount; with false it shows whenever isLoaded() is true. Example: max 2, count 1,
     * press back, count 2, shown.
     */
    private void showInterstitial(boolean count){
        if(count) {
            Ads.interstitialCount+=1;
            if (Ads.interstitialCount != Ads.maxInterstitialCount)
                return;
            else {
                if(!interstitialAd.isLoaded()){
                    // Undoing the increment leaves the counter at max - 1, so the next counted
                    // event reaches the max again and retries the show.
                    Ads.interstitialCount = Ads.interstitialCount-1;
                    return;
                }
                // Back to 0 starts a new cycle; the counter is shared, so events on other screens
                // also advance it.
                Ads.interstitialCount = 0;
            }
        }else if(!interstitialAd.isLoaded()){
            return;
        }
        interstitialAd.show();
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enableRtl() {
        // setLayoutDirection only exists from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void loadAd() {
        // Request a new interstitial ad
        interstitialAd.loadAd(ConsentManager.buildAdRequest(activity));
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, and the interstitial, if it is shown, appears as the screen
        // closes.
        super.onBackPressed();
        showInterstitial(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must come before loadAd below, which reads this static field.
        activity = this;

        // Default arrow, replaced by the RTL drawable when Ads.rtl is true so that the arrow
        // points the right way.
        int home_btn = R.drawable.ic_arrow_back;

        if(Ads.rtl) {
            enableRtl();
            home_btn = R.drawable.ic_arrow_back_rtl;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(home_btn);
        setTitle(getResources().getString(R.string.title_activity_help));



        adLayout = findViewById(R.id.unitads);
        Ads.loadBanner(this,adLayout);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Ads.interstitialAdUnitId);
        // onAdClosed() on the listener reloads, so a fresh interstitial is requested each time it fires.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        /* Load Interstitial Ad */
        loadAd();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow reuses onBackPressed, so it finishes the screen and counts toward the
        // interstitial just like the back key. Every item returns true, so all menu selections are
        // consumed here.
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

}
