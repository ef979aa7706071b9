/*
 * Drives ActivityTags with the id_cat and title extras. It checks what the screen lists from the
 * copied database and how it fails when the copy fails. It also checks the two row buttons: copy
 * to the clipboard, and copy then open Instagram after a confirm dialog. Both buttons, and the
 * dialog's no, count toward the interstitial in Ads.
 */
package com.solvator.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvator.followers.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class TagsTest extends AppTest {

    /**
     * A null categoryId leaves id_cat out, to exercise the activity's fallback; the title extra is
     * always put.
     */
    private ActivityTags startTags(Integer categoryId, String title) {
        Intent intent = new Intent(app, ActivityTags.class).putExtra("title", title);
        if (categoryId != null) {
            intent.putExtra("id_cat", categoryId);
        }
        return start(ActivityTags.class, intent);
    }

    private static RecyclerView.ViewHolder row(ActivityTags tags, int position) {
        return ((RecyclerView) tags.findViewById(R.id.tags)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsOnlyThatCategorysTagsTrimmed() {
        ActivityTags tags = startTags(2, "Travel");
        // The screen title is the title extra followed by " Hashtags".
        assertEquals("Travel Hashtags", tags.getTitle().toString());
        assertEquals(3, ((RecyclerView) tags.findViewById(R.id.tags)).getAdapter().getItemCount());
        TextView title = row(tags, 1).itemView.findViewById(R.id.tag_title);
        TextView hashtags = row(tags, 1).itemView.findViewById(R.id.tag_hashtags);
        assertEquals("Beach", title.getText().toString());
        // Row 1 of category 2 must show exactly this, with no blanks around it.
        assertEquals("#beach #sea #summer #sun #ocean #beachlife #vacation", hashtags.getText().toString());
    }

    @Test
    public void missingIdFallsBackToCategoryOne() {
        // Without id_cat the activity lists category 1, whose first row is Couples.
        ActivityTags tags = startTags(null, "Love");
        assertEquals("Love Hashtags", tags.getTitle().toString());
        TextView first = row(tags, 0).itemView.findViewById(R.id.tag_title);
        assertEquals("Couples", first.getText().toString());
    }

    @Test
    public void failedDatabaseCopyToastsAndListsNothing() {
        // A databasePath in a folder that doesn't exist makes the asset copy fail. The activity
        // must then toast a text starting with "Copy data error" and leave the list without an
        // adapter.
        DatabaseHelper.databasePath = app.getFilesDir() + "/missing/";
        ActivityTags tags = start(ActivityTags.class, new Intent(app, ActivityTags.class));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Copy data error"));
        assertNull(((RecyclerView) tags.findViewById(R.id.tags)).getAdapter());
    }

    @Test
    public void copyPutsHashtagsOnTheClipboardAndCounts() {
        // Copying row 0 of category 3 must put its hashtags as the clipboard's first item, toast
        // hashtags_copied and count once.
        row(startTags(3, "Food"), 0).itemView.findViewById(R.id.btn_copy_tag).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#food #foodie #instafood #foodporn #yummy #delicious #foodlover",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.hashtags_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Ads.interstitialCount);
    }

    private void copyAndOpenInstagram(ActivityTags tags, int button) {
        // Taps the row's copy-and-open button, then the given button of the confirm dialog, which
        // is cast to the AppCompat AlertDialog. Idling lets the started intent be recorded.
        row(tags, 0).itemView.findViewById(R.id.btn_copy_tag_open_insta).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void copyAndOpenInstagramAsks() {
        ActivityTags tags = startTags(4, "Fitness");
        copyAndOpenInstagram(tags, DialogInterface.BUTTON_NEGATIVE);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.do_you_want_open_insta), message.getText().toString());
        assertEquals("No counts: the second count shows the ad and starts over", 0, Ads.interstitialCount);

        // With no Instagram package installed, yes falls back to the web page.
        copyAndOpenInstagram(tags, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://instagram.com/", nextStarted().getDataString());

        // A package named com.instagram.android with a MAIN/LAUNCHER activity makes the launch
        // intent resolve, so yes now starts that activity.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        packages.installPackage(instagram);
        ComponentName launcher = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        copyAndOpenInstagram(tags, DialogInterface.BUTTON_POSITIVE);
        assertEquals(launcher, nextStarted().getComponent());
    }
}
