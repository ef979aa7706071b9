package com.solvator.followers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.javiersantos.appupdater.StoreStandIn;

import com.solvator.followers.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's screens under Robolectric; resets the static state that the app keeps per process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Ads keeps these as static fields, which outlive a test in the same process, so each test
        // starts from a zero count and left-to-right layout.
        Ads.interstitialCount = 0;
        Ads.rtl = false;
        // As ActivityMain, the first screen, sets it in each process.
        DatabaseHelper.createDirectory(app);
    }

    @After
    public void storeKnowsNoUpdate() {
        StoreStandIn.setLatestVersion(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted to the main looper, such as ad loads and listeners, so the screen
        // has settled before the test uses it.
        idle();
        return activity;
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first shown view of that type under root, with that text unless text is null; or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Text is compared through a cast to TextView, so pass a non-null text only for TextView
        // types; any other type throws ClassCastException.
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Depth-first, with children in order, so "first" means first in that walk.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
