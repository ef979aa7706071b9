/*
 * Runs the app's entry screen, which lists categories from a bundled SQLite database. On first run
 * the database is copied from the assets. Tapping a category starts ActivityTags with the
 * category's id and title and counts toward the shared interstitial counter. The settings button
 * opens ActivitySettings and shows the interstitial whenever it is loaded. onCreate also sets up
 * the rating dialog, the update checker, a banner and the rate and share buttons. It sets the
 * static activity before loadAd, because loadAd builds its request from that field.
 */
package com.solvator.followers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.github.javiersantos.appupdater.AppUpdater;

import com.solvator.followers.adapter.CategoryAdapter;
import com.solvator.followers.database.DatabaseHelper;
import com.solvator.followers.model.Category;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ActivityMain extends AppCompatActivity implements CategoryAdapter.CategoryClickListener {

    private DatabaseHelper database;
    private RecyclerView categoriesView;
    private CategoryAdapter categoryAdapter;
    private List<Category> categories;

    /**
     * Static and replaced on every onCreate; loadAd and showInterstitial both use whichever
     * instance was assigned last.
     */
    public static InterstitialAd interstitialAd;
    public static LinearLayout adLayout;

    public static Activity activity;

    /**
     * Same counting rule as the other screens: counted calls share Ads.interstitialCount,
     * uncounted ones show whenever isLoaded() is true.
     */
    private void showInterstitial(boolean count) {


        if (count) {
            Ads.interstitialCount += 1;
            if (Ads.interstitialCount != Ads.maxInterstitialCount)
                return;
            else {
                // Undoing the increment keeps the counter at max - 1, so the next counted tap
                // tries again instead of skipping a whole cycle.
                if (!interstitialAd.isLoaded()) {
                    Ads.interstitialCount = Ads.interstitialCount - 1;
                    return;
                }
                Ads.interstitialCount = 0;
            }
        } else if (!interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd.show();
    }


    /**
     * Copies the asset odb.sqlite into DatabaseHelper.databasePath in 1024-byte chunks. Returns
     * false on any exception; both streams are closed either way.
     */
    private boolean copyDatabase(Context context) {
        // The file name is appended as is, with no separator added between it and
        // DatabaseHelper.databasePath.
        String outFileName = DatabaseHelper.databasePath +
                "odb.sqlite";
        try (InputStream inputStream = context.getAssets().open("odb.sqlite");
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            byte[] buff = new byte[1024];
            int length = 0;
            // read returns -1 at the end of the stream, which stops the loop. For example, a
            // 2500-byte asset is written as 1024, 1024 and then 452 bytes.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            Log.w("ActivityMain", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether the asset is missing or the output cannot be opened, returns
            // false, and onCreate then stops before wiring the buttons.
            return false;
        }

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
    public void onItemClick(View view, int position) {
        // ActivityTags reads the "id_cat" and "title" extras; the category is taken from the list
        // at the same position the adapter showed.
        Intent i = new Intent(ActivityMain.this, ActivityTags.class);
        i.putExtra("id_cat", categories.get(position).getId());
        i.putExtra("title", categories.get(position).getTitle());
        startActivityForResult(i, 1);
        // Counted, so only every maxInterstitialCount-th category tap, across all screens, shows
        // the ad over the opening tags screen.
        showInterstitial(true);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super and without any interstitial.
        finish();
    }
    /* init variables */
    LinearLayout rateButton;
    LinearLayout shareButton;
    LinearLayout settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, so the layout is inflated under the RTL direction.
        if(Ads.rtl) {
            enableRtl();
        }

        setContentView(R.layout.activity_main);
        // Must be set before loadAd below, because buildAdRequest receives this field.
        activity = this;

         /* Interstitial ads loading */
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Ads.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        /* Load Interstitial Ad */
        loadAd();

        adLayout = findViewById(R.id.unitads);
        Ads.loadBanner(this,adLayout);


        // Rating dialog setup; each call configures it before build() makes the dialog that show()
        // displays.
        RatingDialog.Builder rate = new RatingDialog.Builder(this);
        // The builder settings are applied in order, and the dialog is built and shown on every
        // onCreate.
        rate.threshold(3.0F);
        rate.session(7);
        rate.title(getResources().getString(R.string.rate_message));
        rate.titleTextColor(R.color.black);
        rate.positiveButtonText(getResources().getString(R.string.rate_later_btn));
        rate.negativeButtonText(getResources().getString(R.string.never_btn));
        rate.positiveButtonTextColor(R.color.colorPrimary);
        rate.negativeButtonTextColor(R.color.grey_500);
        rate.formTitle(getResources().getString(R.string.improvement_title));
        rate.formHint(getResources().getString(R.string.improvement));
        rate.formSubmitText(getResources().getString(R.string.submit_btn));
        rate.formCancelText(getResources().getString(R.string.cancel));
        rate.ratingBarColor(R.color.yellow);
        rate.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted(String s) {
            }
        });
        rate.build().show();

        // Update dialog setup; start() is the final call on it.
        AppUpdater u = new AppUpdater(this);
        u.setTitleOnUpdateAvailable(getResources().getString(R.string.update_title)); // Updater dialog title
        u.setContentOnUpdateAvailable(getResources().getString(R.string.update_mssg));// Updater dialog message
        u.setCancelable(false);
        u.setButtonDoNotShowAgain(null);
        u.setButtonUpdate(getResources().getString(R.string.positive_btn));
        u.setButtonDismiss(getResources().getString(R.string.negative_btn)); // cancel button
        u.start();


        // Runs before any copy, since copyDatabase writes into DatabaseHelper.databasePath.
        DatabaseHelper.createDirectory(this);
        database = new DatabaseHelper(this);
        categoriesView = findViewById(R.id.categories);
        categoriesView.setHasFixedSize(true);
        categoriesView.setLayoutManager(new LinearLayoutManager(this));
        /* create database if not exist */
        boolean isExists = getApplicationContext().getDatabasePath("odb.sqlite").exists();
        if (!isExists) {
            // Opens the database through the helper first; the copied asset then overwrites that
            // file.
            database.getReadableDatabase();
            if (!copyDatabase(this)) {
                // When the copy fails, the buttons are never wired and loadCategories is never
                // called, so the list stays empty.
                return;
            }
        }
        rateButton = findViewById(R.id.rate);
        shareButton = findViewById(R.id.share);
        settingsButton = findViewById(R.id.settings);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme needs a store app; without one, ActivityNotFoundException
                    // falls through to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message string, a newline, the store link for this package and a final
                // newline.
                String shareBody = getResources().getString(R.string.mssg_share) + " \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                // createChooser makes the picker appear even when there is a default share target.
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ActivityMain.this, ActivitySettings.class));
                // Uncounted: shown whenever loaded, and Ads.interstitialCount is left alone.
                showInterstitial(false);
            }
        });
        loadCategories();
    }



    /**
     * Replaces both the list and the adapter on each call; onItemClick indexes into this same
     * list, so the two must stay in step.
     */
    public void loadCategories() {
        categories = database.getCategories();
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryAdapter.setOnItemClickListener(this);
        categoriesView.setAdapter(categoryAdapter);
    }
}
