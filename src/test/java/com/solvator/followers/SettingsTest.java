/*
 * Covers ActivitySettings and ActivityHelp, plus the banner each screen hosts. It checks the name
 * and version lines, the contact mail sent to Gmail, the privacy, rate, share and help rows, and
 * how the consent row looks after a choice. It also checks that home acts as back. Banners are
 * read from each screen's unitads layout and from the static adLayout of ActivitySettings.
 */
package com.solvator.followers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

    private ActivitySettings startSettings() {
        return start(ActivitySettings.class, new Intent(app, ActivitySettings.class));
    }

    @Test
    public void showsVersionAndOpensContactPrivacyAndHelp() throws Exception {
        ActivitySettings settings = startSettings();
        assertEquals(app.getString(R.string.app_name), ((TextView) settings.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());

        // Gmail is registered as a handler of ACTION_SEND for text/plain so the contact row has a
        // target. The mail must go to that component with Ads.contactEmail as its only recipient.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gmail, send);
        settings.findViewById(R.id.about_contact).performClick();
        Intent mail = nextStarted();
        assertEquals(gmail, mail.getComponent());
        assertArrayEquals(new String[]{Ads.contactEmail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        settings.findViewById(R.id.about_privacy).performClick();
        assertEquals(Ads.privacyPolicyUrl, nextStarted().getDataString());

        settings.findViewById(R.id.about_rate).performClick();
        assertEquals("market://details?id=com.solvator.followers", nextStarted().getDataString());
        settings.findViewById(R.id.about_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        settings.findViewById(R.id.about_help).performClick();
        assertEquals(ActivityHelp.class.getName(), nextStarted().getComponent().getClassName());
        // Opening help shows the loaded interstitial without counting it, so the counter stays at
        // 0.
        assertFalse("a loaded interstitial shows", ActivitySettings.interstitialAd.isLoaded());
        assertEquals("uncounted", 0, Ads.interstitialCount);
    }

    @Test
    public void consentRowFollowsTheChoiceAndBannersReload() {
        ActivitySettings settings = startSettings();
        // Full opacity before any choice. Declining in the consent form must dim the row to 0.35
        // and make requests carry npa=1.
        assertEquals(1f, settings.consentRow.getAlpha(), 0);
        View banner = ActivitySettings.adLayout.getChildAt(0);

        settings.consentRow.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0.35f, settings.consentRow.getAlpha(), 0);
        assertEquals("1", ConsentManager.buildAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // assertNotSame compares identity, so the banner in adLayout must be a new view, not the
        // old one reloaded.
        assertNotSame(banner, ActivitySettings.adLayout.getChildAt(0));
        assertEquals(View.VISIBLE, ActivitySettings.adLayout.getVisibility());
    }

    @Test
    public void helpShowsTitleAndBannerAndHomeReturnsCounted() {
        ActivityHelp help = start(ActivityHelp.class, new Intent(app, ActivityHelp.class));
        assertEquals(app.getString(R.string.title_activity_help), help.getTitle().toString());
        // One below the maximum, so the single counted step on home reaches it and the
        // interstitial shows.
        Ads.interstitialCount = Ads.maxInterstitialCount - 1;
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
        assertFalse("the counted interstitial shows", help.interstitialAd.isLoaded());
    }

    @Test
    public void everyScreenShowsItsBannerOnceLoaded() {
        Activity[] screens = {
                start(ActivityMain.class, new Intent(app, ActivityMain.class)),
                start(ActivityTags.class, new Intent(app, ActivityTags.class)),
                startSettings(),
                start(ActivityHelp.class, new Intent(app, ActivityHelp.class))};
        for (Activity screen : screens) {
            // Each screen's unitads layout must hold an AdView as its first child and be visible
            // once start has idled.
            LinearLayout ads = screen.findViewById(R.id.unitads);
            assertTrue(ads.getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, ads.getVisibility());
        }
        LinearLayout layout = new LinearLayout(app);
        // A banner loading into a fresh layout keeps the layout GONE until the looper runs the
        // load callback, which makes it VISIBLE.
        Ads.loadBanner(screens[0], layout);
        assertEquals("hidden until loaded", View.GONE, layout.getVisibility());
        idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void homeActsAsBackInTagsAndSettings() {
        ActivityTags tags = start(ActivityTags.class, new Intent(app, ActivityTags.class));
        // clickMenuItem with android.R.id.home stands for the toolbar's up arrow, which must
        // finish the screen as back does.
        shadowOf(tags).clickMenuItem(android.R.id.home);
        assertTrue(tags.isFinishing());
        ActivitySettings settings = startSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
