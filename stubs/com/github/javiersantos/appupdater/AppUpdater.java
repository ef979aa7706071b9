// Working replacement in stubs/ for the update-dialog library AppUpdater, which no registry here serves.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppUpdater {
    private final Context context;
    private String title, message, neutral, positive, negative;
    private Boolean cancelable = true;

    public AppUpdater(Context context) { this.context = context; }
    public void setTitleOnUpdateAvailable(String s) { title = s; }
    public void setContentOnUpdateAvailable(String s) { message = s; }
    public void setCancelable(Boolean b) { cancelable = b; }
    public void setButtonDoNotShowAgain(String s) { neutral = s; }
    public void setButtonUpdate(String s) { positive = s; }
    public void setButtonDismiss(String s) { negative = s; }

    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reads the version a test set instead of asking a store or server, as the library
            // does; with none set, no dialog appears.
            String latest = StoreStandIn.getLatestVersion();
            if (latest == null || compare(latest, installed()) <= 0) return;
            AlertDialog.Builder d = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positive, (di, w) -> openStore())
                    .setNegativeButton(negative, null);
            // The neutral button only closes the dialog here, whereas the library's
            // do-not-show-again button also stops later update dialogs.
            if (neutral != null) d.setNeutralButton(neutral, null);
            d.show();
        });
    }

    private String installed() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compare(String x, String y) {
        String[] p = x.split("\\."), q = y.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            int d = Integer.compare(i < p.length ? Integer.parseInt(p[i]) : 0,
                    i < q.length ? Integer.parseInt(q[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private void openStore() {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
