/*
 * Splash screen that starts the consent check, prepares a shared interstitial ad and moves to the
 * main screen when start is pressed. The interstitial and this activity are kept in static fields.
 * The ad reloads after each close with a request built from the stored consent choice. Tapping
 * start launches ActivityMain, shows the interstitial if it is loaded, and finishes the splash.
 */
package com.solvator.followers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class screen extends AppCompatActivity {

    /**
     * Static so other code can reach the ad after this activity finishes. It is replaced on each
     * onCreate.
     */
    public static InterstitialAd interstitialAd;
    public static Activity currentActivity;
    ConsentManager consentManager;
    Button startButton;

    // Counted calls only show the ad when the counter reaches the configured value
    private void showAdIfReady(boolean count){
        if(count){
            // With maxInterstitialCount 3, calls 1 and 2 return early and call 3 goes on. If
            // isLoaded() is false at that point, the counter steps back to 2 so the next counted
            // call tries again.
            Ads.interstitialCount++;
            if(Ads.interstitialCount!=Ads.maxInterstitialCount){
                return;
            }
            if (!interstitialAd.isLoaded()) {
                Ads.interstitialCount--;
                return;
            }
            Ads.interstitialCount = 0;
        } else if (!interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd.show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setRtlLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void loadInterstitial() {
        // currentActivity is the context used to read the stored consent choice, so onCreate sets
        // it before the first load.
        interstitialAd.loadAd(ConsentManager.buildAdRequest(currentActivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Ads.rtl) {
            setRtlLayout();
        }
        currentActivity = this;

        ConsentManager.ConsentFormBuilder cfb = new ConsentManager.ConsentFormBuilder(this);
        cfb.setPrivacyUrl(Ads.privacyPolicyUrl);
        cfb.setPublisherId(Ads.appId);

        consentManager = cfb.build();
        // The result is ignored. The call matters for saving the consent status and possibly
        // showing the form.
        consentManager.checkConsent(new ConsentManager.ConsentListener() {
            @Override
            public void onComplete(boolean inEu) {
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Ads.interstitialAdUnitId);

        // Reloading on close keeps an ad ready for the next showAdIfReady call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        // checkConsent answers asynchronously, so this first request uses whatever choice was
        // stored earlier, or personalized on a fresh install.
        loadInterstitial();

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash finishes after starting ActivityMain, so Back does not return to it.
                startActivity(new Intent(screen.this, ActivityMain.class));
                showAdIfReady(false);
                screen.this.finish();
            }
        });
    }
}
