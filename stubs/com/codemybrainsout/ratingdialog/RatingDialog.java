// Working replacement in stubs/ for the rating-dialog library com.codemybrainsout.rating:ratingdialog:
// its served 1.0.8 is built on the old support library, which can't run beside AndroidX here.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {
    private final Builder cfg;
    private final SharedPreferences prefs;
    private final LinearLayout root;

    private RatingDialog(Builder cfg) {
        super(cfg.context);
        this.cfg = cfg;
        Context c = cfg.context;
        prefs = c.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(c);
        title.setText(cfg.title);
        title.setTextColor(c.getColor(cfg.titleColor));
        RatingBar bar = new RatingBar(c);
        bar.setNumStars(5);
        bar.setStepSize(1);
        bar.setProgressTintList(ColorStateList.valueOf(c.getColor(cfg.starColor)));
        bar.setOnRatingBarChangeListener((r, rating, fromUser) -> {
            if (rating >= cfg.threshold) {
                openStore(c);
                dismiss();
            } else {
                showForm();
            }
        });
        root.addView(title);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row(button(cfg.laterText, cfg.laterColor, v -> dismiss()),
                button(cfg.neverText, cfg.neverColor, v -> {
                    prefs.edit().putBoolean("never", true).apply();
                    dismiss();
                })));
        setContentView(root);
    }

    private void showForm() {
        Context c = cfg.context;
        root.removeAllViews();
        TextView title = new TextView(c);
        title.setText(cfg.formTitle);
        EditText text = new EditText(c);
        text.setHint(cfg.hint);
        root.addView(title);
        root.addView(text);
        root.addView(row(button(cfg.submitText, 0, v -> {
            String s = text.getText().toString().trim();
            if (!s.isEmpty()) {
                cfg.listener.onFormSubmitted(s);
                dismiss();
            }
        }), button(cfg.cancelText, 0, v -> dismiss())));
    }

    private Button button(String label, int colorRes, View.OnClickListener l) {
        Button b = new Button(cfg.context);
        b.setText(label);
        if (colorRes != 0) b.setTextColor(cfg.context.getColor(colorRes));
        b.setOnClickListener(l);
        return b;
    }

    private LinearLayout row(Button first, Button second) {
        LinearLayout row = new LinearLayout(cfg.context);
        row.addView(first);
        row.addView(second);
        return row;
    }

    private static void openStore(Context c) {
        String id = c.getPackageName();
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    @Override
    public void show() {
        if (prefs.getBoolean("never", false)) return;
        int n = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", n).apply();
        if (n % cfg.launches == 0) super.show();
    }

    public static class Builder {
        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold;
        private int launches = 1, titleColor, laterColor, neverColor, starColor;
        private String title, laterText, neverText, formTitle, hint, submitText, cancelText;
        private RatingDialogFormListener listener;

        public Builder(Context context) { this.context = context; }
        /**
         * In this stub each Builder setter returns nothing, so calls can't be chained; the
         * library's setters return the Builder for chaining.
         */
        public void threshold(float v) { threshold = v; }
        public void session(int v) { launches = v; }
        public void title(String s) { title = s; }
        public void titleTextColor(int colorRes) { titleColor = colorRes; }
        public void positiveButtonText(String s) { laterText = s; }
        public void negativeButtonText(String s) { neverText = s; }
        public void positiveButtonTextColor(int colorRes) { laterColor = colorRes; }
        public void negativeButtonTextColor(int colorRes) { neverColor = colorRes; }
        public void ratingBarColor(int colorRes) { starColor = colorRes; }
        public void formTitle(String s) { formTitle = s; }
        public void formHint(String s) { hint = s; }
        public void formSubmitText(String s) { submitText = s; }
        public void formCancelText(String s) { cancelText = s; }
        public void onRatingBarFormSumbit(RatingDialogFormListener l) { listener = l; }
        public RatingDialog build() { return new RatingDialog(this); }
    }
}
