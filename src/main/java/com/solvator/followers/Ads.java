package com.solvator.followers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Ads {

    /* Edit the following variables */
    public static Boolean rtl = false;
    /**
     * The ids below are placeholders to replace before ads or consent work.
     */
    public static String appId = "YOUR_ADMOB_APP_ID";

    public static String contactEmail = "support@mail.example";

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /* Set Privacy-policy URL */
    public static String privacyPolicyUrl = "https://privacy.example/policy.md";

    /* Default variable */
    public static int maxInterstitialCount = 2;
    /**
     * Shared by every screen's showInterstitial; a counted show resets it to 0, so every
     * maxInterstitialCount-th counted event shows the ad.
     */
    public static int interstitialCount = 0;

    // Load Banner; the layout stays hidden until the listener shows it
    public static void loadBanner(Activity activity,LinearLayout adLayout){
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(Ads.bannerAdUnitId);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.loadAd(ConsentManager.buildAdRequest(activity));
        // The container stays hidden until the ad listener's onAdLoaded() callback makes it
        // visible, so an ad that never fires leaves no empty gap.
        adLayout.setVisibility(View.GONE);
        adLayout.addView(mAdView);
        // The listener is set after loadAd; a callback fired before then is missed.
        mAdView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
