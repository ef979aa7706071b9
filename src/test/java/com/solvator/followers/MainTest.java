/*
 * Drives ActivityMain under Robolectric. It checks the category list read from the copied
 * database, the tap from a category into ActivityTags, the rate and share links, back, the rating
 * dialog on every seventh launch, the update prompt and right-to-left layout. Each test begins
 * from the static reset in AppTest. Within one test, repeated startMain calls share the app's
 * preferences, which the launch count of the rating dialog relies on.
 */
package com.solvator.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.github.javiersantos.appupdater.StoreStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

    private ActivityMain startMain() {
        return start(ActivityMain.class, new Intent(app, ActivityMain.class));
    }

    /**
     * Gives the title view of the row bound at that position. It needs the list laid out, which
     * start ensures by idling; for a row not laid out, findViewHolderForAdapterPosition returns
     * null and this throws.
     */
    private static TextView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    @Test
    public void firstRunCopiesDatabaseAndListsEveryCategory() {
        RecyclerView list = startMain().findViewById(R.id.categories);
        assertTrue(app.getDatabasePath("odb.sqlite").exists());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Love", row(list, 0).getText().toString());
        assertEquals("Fitness", row(list, 3).getText().toString());
    }

    @Test
    public void tappingACategoryOpensItsTagsAndCounts() {
        RecyclerView list = startMain().findViewById(R.id.categories);
        row(list, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityTags.class.getName(), intent.getComponent().getClassName());
        // The row at position 1 carries category id 2 and the title Travel, so ids are not
        // zero-based positions; the tap also counts one interstitial.
        assertEquals(2, intent.getIntExtra("id_cat", 0));
        assertEquals("Travel", intent.getStringExtra("title"));
        assertEquals(1, Ads.interstitialCount);
    }

    @Test
    public void rateOpensTheStoreOrFallsBackToTheWebPage() {
        ActivityMain main = startMain();
        main.findViewById(R.id.rate).performClick();
        // Nothing resolves intents yet, so Robolectric just records the market: link as started.
        assertEquals("market://details?id=com.solvator.followers", nextStarted().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.solvator.followers";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // A browser is now registered only for the web link, and checkActivities(true) makes
        // starting an unresolved intent throw ActivityNotFoundException, so the second tap must
        // fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rate).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        startMain().findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text must begin with mssg_share, a space, a newline and a space, then the
        // store link; anything after the link is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.mssg_share)
                + " \n https://play.google.com/store/apps/details?id=com.solvator.followers"));
    }

    @Test
    public void backFinishesMain() {
        ActivityMain main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogEverySeventhLaunch() {
        // Launches 1 to 6 show no dialog. On launch 7 the count is a multiple of seven, so the
        // RatingDialog shows.
        for (int launch = 1; launch < 7; launch++) {
            startMain();
        }
        assertNull(ShadowDialog.getLatestDialog());
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        TextView title = find(view, TextView.class, app.getString(R.string.rate_message));
        assertEquals(app.getColor(R.color.black), title.getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorPrimary),
                find(view, TextView.class, app.getString(R.string.rate_later_btn)).getCurrentTextColor());
        // One star opens the feedback form, where an empty submit leaves the dialog open; text
        // then sends and closes it.
        find(view, RatingBar.class, null).setRating(1);
        find(view, TextView.class, app.getString(R.string.submit_btn)).performClick();
        assertTrue("an empty text is not sent", dialog.isShowing());
        find(view, EditText.class, null).setText("More tags please");
        find(view, TextView.class, app.getString(R.string.submit_btn)).performClick();
        assertFalse(dialog.isShowing());

        // Launches 8 to 14 bring the count to 14, the next multiple of seven, so a new dialog
        // shows; the earlier feedback set no never flag. Three stars there go to the store and
        // close it.
        for (int launch = 8; launch <= 14; launch++) {
            startMain();
        }
        dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), RatingBar.class, null).setRating(3);
        assertEquals("market://details?id=com.solvator.followers", nextStarted().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogOnlyWhenTheStoreHasANewerVersion() {
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first launch finds no newer store version and shows no alert. Once the store reports
        // 1.1, the next launch shows the update dialog, whose positive button opens the market
        // link after the looper runs.
        StoreStandIn.setLatestVersion("1.1");
        startMain();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_title), shadowOf(update).getTitle().toString());
        assertEquals(app.getString(R.string.update_mssg), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.solvator.followers", nextStarted().getDataString());
    }

    @Test
    public void rtlFlipsScreensRowsAndBackIcon() {
        // Set before startMain because the screens read Ads.rtl as they build; AppTest puts it
        // back to false for the next test.
        Ads.rtl = true;
        ActivityMain main = startMain();
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        TextView first = row((RecyclerView) main.findViewById(R.id.categories), 0);
        assertEquals(Gravity.RIGHT, first.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        ActivityTags tags = start(ActivityTags.class, new Intent(app, ActivityTags.class));
        Toolbar bar = tags.findViewById(R.id.action_bar);
        assertEquals(R.drawable.ic_arrow_back_rtl, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
    }
}
