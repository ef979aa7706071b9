/*
 * Follows a first launch. The manifest's launcher activity must be the screen class, which asks
 * for consent in an alert. Declining makes ad requests non-personalized. The start button then
 * shows the loaded interstitial uncounted, opens ActivityMain and finishes the splash.
 */
package com.solvator.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentAndStartOpensMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(screen.class.getName(), launch.getComponent().getClassName());
        screen splash = start(screen.class, launch);

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative button is the decline; the saved status is read back through
        // ConsentManager.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ConsentManager.isAdsPersonalized(app));
        assertEquals("1", ConsentManager.buildAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        assertTrue(screen.interstitialAd.isLoaded());
        splash.findViewById(R.id.start).performClick();
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse("a loaded interstitial shows", screen.interstitialAd.isLoaded());
        assertEquals("uncounted", 0, Ads.interstitialCount);
        assertTrue(splash.isFinishing());
    }
}
