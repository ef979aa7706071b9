/*
 * Lists the tags of one category, chosen by the "id_cat" and "title" extras that ActivityMain
 * sends. The title becomes the category title followed by the tags string. If the database file is
 * missing it is copied from the assets, with a toast for success or failure, and tags are loaded
 * only when the copy succeeds. showInterstitial and loadAd are static and work on the static
 * interstitialAd and activity that the most recent onCreate assigned. Back and the home arrow
 * count toward the shared interstitial counter.
 */
package com.solvator.followers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvator.followers.adapter.TagAdapter;
import com.solvator.followers.database.DatabaseHelper;
import com.solvator.followers.model.Tag;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ActivityTags extends AppCompatActivity implements TagAdapter.TagClickListener {
    private DatabaseHelper database;
    private RecyclerView tagsView;
    private TagAdapter tagAdapter;
    private List<Tag> tags;
    /**
     * Filled from the "id_cat" extra in onCreate and used by loadTags.
     */
    int categoryId;
    public static InterstitialAd interstitialAd;
    public static LinearLayout adLayout;

    public static Activity activity;

    /**
     * Static, so it relies on the static interstitialAd that the latest onCreate assigned.
     */
    public static void showInterstitial(boolean count){


        if(count) {
            Ads.interstitialCount+=1;
            if (Ads.interstitialCount != Ads.maxInterstitialCount)
                return;
            else {
                // Hitting the threshold without a loaded ad steps the counter back one, so the
                // next counted event retries.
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


    /**
     * Same asset copy as in ActivityMain, including the "ActivityMain" log tag.
     */
    private boolean copyDatabase(Context context) {
        String outFileName = DatabaseHelper.databasePath +
                "odb.sqlite";
        try (InputStream inputStream = context.getAssets().open("odb.sqlite");
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            Log.w("ActivityMain", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enableRtl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Builds the request from the static activity, which onCreate sets before calling this.
     */
    public static void loadAd() {
        // Request a new interstitial ad
        interstitialAd.loadAd(ConsentManager.buildAdRequest(activity));
    }

    /**
     * Tag taps trigger nothing on this screen.
     */
    @Override
    public void onItemClick(View view, int position) {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counted, so only every maxInterstitialCount-th exit, across all screens, shows the ad.
        ActivityTags.showInterstitial(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int home_btn = R.drawable.ic_arrow_back;

        if(Ads.rtl) {
            enableRtl();
            home_btn = R.drawable.ic_arrow_back_rtl;
        }
        setContentView(R.layout.activity_tags);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(home_btn);
        // If the "title" extra is absent, getStringExtra returns null and the concatenation gives
        // "null" followed by the tags string.
        setTitle(getIntent().getStringExtra("title") + " " + getResources().getString(R.string.tags_activity));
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

        database = new DatabaseHelper(this);
        tagsView = findViewById(R.id.tags);
        tagsView.setHasFixedSize(true);
        tagsView.setLayoutManager(new LinearLayoutManager(this));

        /* create database if not exist */
        boolean isExists = getApplicationContext().getDatabasePath("odb.sqlite").exists();

        if (!isExists) {
            database.getReadableDatabase();
            // Success and failure each show a toast; the failure toast includes
            // DatabaseHelper.databasePath.
            if (copyDatabase(this)) {
                Toast.makeText(this, "Copy database succes", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Copy data error" + DatabaseHelper.databasePath, Toast.LENGTH_LONG).show();
                // Leaves onCreate before categoryId is read, so no tags are loaded.
                return;
            }
        }

        // Falls back to category 1 when the extra is missing.
        categoryId = getIntent().getIntExtra("id_cat", 1);
        loadTags();


    }



    public void loadTags() {
        // Queries by categoryId, so it must run after that field is set; each call replaces the
        // list and the adapter.
        tags = database.getTags(categoryId);
        tagAdapter = new TagAdapter(this, tags);
        tagAdapter.setOnTagClickListener(this);
        tagsView.setAdapter(tagAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
