/*
 * Shows the settings and about screen: app name, version, and rows for help, rate, share, contact,
 * privacy policy and ad consent. All rows route to onClick, which switches on the view id. A
 * ConsentManager built from Ads.privacyPolicyUrl and Ads.appId reports consent through a listener
 * that toggles the consent row's opacity. Opening help shows the interstitial whenever it is
 * loaded, while back and the home arrow count toward the counter shared with the other screens.
 */
package com.solvator.followers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Registers itself as the click listener of every row, so one onClick handles them all.
 */
public class ActivitySettings extends AppCompatActivity implements View.OnClickListener{

    public static InterstitialAd interstitialAd;
    public static Activity activity;
    public static LinearLayout adLayout;
    /**
     * Built in onCreate; the consent listener and the consent row both use it.
     */
    ConsentManager consentManager;
    LinearLayout rateRow;
    LinearLayout shareRow;
    LinearLayout contactRow;
    LinearLayout privacyRow;
    LinearLayout helpRow;
    LinearLayout consentRow;
    TextView appNameText;
    TextView versionText;


    /**
     * Same rule as the other screens: counted calls advance the shared counter, and uncounted
     * calls show the ad whenever it is loaded.
     */
    private void showInterstitial(boolean count){


        if(count) {
            Ads.interstitialCount+=1;
            if (Ads.interstitialCount != Ads.maxInterstitialCount)
                return;
            else {
                // At the threshold with no ad ready, the counter steps back so the next counted
                // event retries.
                if(!interstitialAd.isLoaded()){
                    Ads.interstitialCount = Ads.interstitialCount-1;
                    return;
                }
                Ads.interstitialCount = 0;
            }
        }else if(!interstitialAd.isLoaded()){
            return;
        }
        interstitialAd.show();
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enableRtl() {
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
        // Finishes first, then attempts the counted interstitial.
        super.onBackPressed();
        showInterstitial(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced by the RTL arrow when Ads.rtl is set, and enableRtl runs before setContentView.
        int home_btn = R.drawable.ic_arrow_back;

        if(Ads.rtl) {
            enableRtl();
            home_btn = R.drawable.ic_arrow_back_rtl;
        }

        setContentView(R.layout.activity_settings);
        activity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(home_btn);
        setTitle(getResources().getString(R.string.title_activity_settings));


        // The privacy URL and the publisher id go into the builder before build() creates the
        // manager.
        ConsentManager.ConsentFormBuilder builder = new ConsentManager.ConsentFormBuilder(this);
        builder.setPrivacyUrl(Ads.privacyPolicyUrl);
        builder.setPublisherId(Ads.appId);

        consentManager = builder.build();



        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Ads.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        /* Load Interstitial Ad */
        loadAd();






        adLayout = findViewById(R.id.unitads);
        Ads.loadBanner(this,adLayout);

        appNameText = findViewById(R.id.app_name);

        versionText = findViewById(R.id.version_name);

        appNameText.setText(getResources().getString(R.string.app_name));
        try {
            // Shows "Version " followed by versionName. If the package lookup fails, the trace is
            // printed and the text keeps its layout value.
            versionText.setText("Version " +
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        rateRow = findViewById(R.id.about_rate);
        shareRow = findViewById(R.id.about_share);
        contactRow = findViewById(R.id.about_contact);
        privacyRow = findViewById(R.id.about_privacy);
        helpRow = findViewById(R.id.about_help);
        consentRow = findViewById(R.id.about_consent);


        // Starts dimmed until the consent listener reports consent.
        consentRow.setAlpha(0.35f);
        consentManager.addListener(new ConsentManager.ConsentListener() {
            @Override
            public void onComplete(boolean consented) {
                // Consent makes the row fully opaque and attaches the listener; no consent dims it
                // to 0.35 again.
                if (consented) {
                    consentRow.setAlpha(1f);
                    consentRow.setOnClickListener(ActivitySettings.this);
                } else {
                    consentRow.setAlpha(0.35f);
                }
            }
        });



        helpRow.setOnClickListener(this);
        rateRow.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        contactRow.setOnClickListener(this);
        privacyRow.setOnClickListener(this);
        // Attached here regardless of consent, so the dimmed row still responds to taps.
        consentRow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reused across cases; each case builds its own intent before starting it.
        Intent i = null;
        switch (id){

            case R.id.about_help:
                startActivity(new Intent(ActivitySettings.this, ActivityHelp.class));
                // Uncounted, so the ad shows over help whenever one is loaded.
                showInterstitial(false);
                break;


            case R.id.about_rate:
                try {
                    // Tries the store app first; ActivityNotFoundException switches to the web
                    // store URL.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                }
                break;

            case R.id.about_share:
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                String shareBody = getResources().getString(R.string.mssg_share) + " \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n";
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                i.setType("text/plain");
                // i now holds the chooser wrapper, and the wrapper is what starts.
                i = Intent.createChooser(i, getResources().getString(R.string.share_via));
                startActivity(i);

                break;

            case R.id.about_contact:
                i = new Intent(Intent.ACTION_SEND);

                // EXTRA_EMAIL takes an array, here holding only Ads.contactEmail.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{Ads.contactEmail});
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.improvement));
                i.setType("text/plain");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(i, 0);
                // Prefer the Gmail app when it is installed
                ResolveInfo best = null;
                // A package ending in ".gm" or an activity name containing "gmail" matches, and a
                // later match replaces an earlier one, so the last match in the list wins.
                for (final ResolveInfo info : resInfo)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                // Targets that activity directly; with no match, the system resolves the send
                // intent itself.
                if (best != null)
                    i.setClassName(best.activityInfo.packageName,
                            best.activityInfo.name);
                startActivity(i);
                break;

            case R.id.about_privacy:
                try {
                    // Without a browser, the exception is swallowed and the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Ads.privacyPolicyUrl)));
                } catch (ActivityNotFoundException e) {

                }
                break;
            case R.id.about_consent:
                // The callback ignores both its region and consent values, so the row only opens
                // the form.
                consentManager.showConsentForm(new ConsentManager.ConsentFormCallback() {
                    @Override
                    public void onFormClosed(boolean inEu, int consent) {

                    }
                });
                break;

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Routes through onBackPressed, so the home arrow also counts toward the interstitial;
        // every item returns true.
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

}
