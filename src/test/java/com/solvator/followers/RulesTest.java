/*
 * Checks rules the app keeps outside any single screen: how the interstitial counter in Ads
 * decides when ActivityTags shows its ad, and how ConsentManager saves, reports and applies the
 * user's consent. State is read through static fields and ConsentManager's static helpers,
 * starting from the counter that AppTest zeroes.
 */
package com.solvator.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTest {

    @Test
    public void countedInterstitialShowsOnlyAtTheThresholdAndStepsBackWhenNotReady() {
        // Starting ActivityTags leaves its static interstitial loaded for the calls below.
        start(ActivityTags.class, new Intent(app, ActivityTags.class));
        ActivityTags.showInterstitial(true);
        assertEquals(1, Ads.interstitialCount);
        assertTrue("below the threshold nothing shows", ActivityTags.interstitialAd.isLoaded());

        ActivityTags.showInterstitial(false);
        assertFalse("uncounted shows whenever ready", ActivityTags.interstitialAd.isLoaded());
        assertEquals(1, Ads.interstitialCount);

        // The uncounted call above showed the ad and the looper has not run, so none is loaded:
        // the count goes from 1 to 2 and steps back to 1.
        ActivityTags.showInterstitial(true);
        assertEquals("no ad ready: the count steps back", 1, Ads.interstitialCount);

        idle();
        assertTrue("a closed ad reloads", ActivityTags.interstitialAd.isLoaded());
        // After idle the closed ad has reloaded. The count reaches 2, the threshold here, so the
        // ad shows and the count restarts at 0.
        ActivityTags.showInterstitial(true);
        assertEquals("shown at the threshold, the count starts over", 0, Ads.interstitialCount);
        assertFalse("shown at the threshold", ActivityTags.interstitialAd.isLoaded());
    }

    private ConsentManager manager(String publisherId, String privacyUrl) {
        return new ConsentManager.ConsentFormBuilder(app).setPublisherId(publisherId).setPrivacyUrl(privacyUrl).build();
    }

    @Test
    public void knownStatusIsSavedAndReportedAndDecidesNpa() {
        List<Boolean> reported = new ArrayList<>();
        ConsentManager.ConsentListener listener = new ConsentManager.ConsentListener() {
            @Override
            public void onComplete(boolean inEu) {
                reported.add(inEu);
            }
        };
        // A saved NON_PERSONALIZED status is reported once without a form and must reach the ad
        // request as the AdMob extra npa=1. For PERSONALIZED no AdMob extras bundle is attached at
        // all.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        manager(Ads.appId, Ads.privacyPolicyUrl).checkConsent(listener);
        idle();
        assertEquals(1, reported.size());
        assertNull("no form for a known status", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", ConsentManager.buildAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        manager(Ads.appId, Ads.privacyPolicyUrl).checkConsent(listener);
        idle();
        assertEquals(2, reported.size());
        assertTrue(ConsentManager.isAdsPersonalized(app));
        assertNull(ConsentManager.buildAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void failedUpdateReportsNothingAndSavesTheStatusFlag() {
        List<Boolean> reported = new ArrayList<>();
        manager(null, Ads.privacyPolicyUrl).checkConsent(new ConsentManager.ConsentListener() {
            @Override
            public void onComplete(boolean inEu) {
                reported.add(inEu);
            }
        });
        idle();
        assertTrue(reported.isEmpty());
        assertTrue(app.getSharedPreferences("com.consentsdk", 0).contains("user_status"));
    }

    @Test
    public void malformedPrivacyUrlEndsInTheFormsErrorPath() {
        // An array carries the result out of the anonymous callback, which can capture only
        // effectively final locals. A privacy URL that doesn't parse must end in the form's error
        // path, giving -1 as consent and showing no dialog.
        int[] result = {0};
        manager(Ads.appId, "not a url").showConsentForm(new ConsentManager.ConsentFormCallback() {
            @Override
            public void onFormClosed(boolean personalized, int consent) {
                result[0] = consent;
            }
        });
        idle();
        assertEquals(-1, result[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
