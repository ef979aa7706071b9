/*
 * Shows tags as cards with a title, a hashtag string and two buttons. One button copies the
 * hashtags to the clipboard and shows a toast. The other copies them and asks in a dialog whether
 * to open an app. On Yes it launches that app if isAppInstalled finds its package, or else opens a
 * web address. Each button tap, and the dialog's No answer, calls
 * ActivityTags.showInterstitial(true) first. Row taps outside the buttons go to the listener from
 * setOnTagClickListener.
 */
package com.solvator.followers.adapter;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvator.followers.ActivityTags;
import com.solvator.followers.R;
import com.solvator.followers.model.Tag;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Tag> tags;

    private TagClickListener clickListener;

    /**
     * Used for the clipboard, toasts, inflating the dialog and starting activities. Building an
     * AlertDialog from it requires an activity-based context.
     */
    private Context context;

    public TagAdapter(Context context, List<Tag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_view, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured when the row is bound, and tags.get(position) is read again when a
        // button is tapped.
        final TagViewHolder myHolder = (TagViewHolder) holder;
        myHolder.tagTitle.setText(tags.get(position).getTitle().trim());
        myHolder.tagHashtags.setText(tags.get(position).getHashtags().trim());

        myHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityTags.showInterstitial(true);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the fixed "hashtags", and the copied text is the trimmed
                // hashtag string.
                ClipData clip = ClipData.newPlainText("hashtags", tags.get(position).getHashtags().trim());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getResources().getString(R.string.hashtags_copied), Toast.LENGTH_LONG).show();
            }
        });

        myHolder.copyInstaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityTags.showInterstitial(true);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Here the clip label is the localized "copied" string instead of the fixed label
                // used by the other button.
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.hashtags_copied), tags.get(position).getHashtags().trim());
                clipboard.setPrimaryClip(clip);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the dialog, not an existing view tree, hosts
                // this layout.
                View dialoglayout = inflater.inflate(R.layout.dailog, null);
                ((TextView)dialoglayout.findViewById(R.id.message)).setText( context.getResources().getString(R.string.do_you_want_open_insta));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialoglayout);
                // Not cancelable, so Back and outside taps do nothing, and the dialog closes only
                // through Yes or No.
                builder.setCancelable(false);
                builder.setNegativeButton(context.getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only No shows the interstitial again; Yes goes straight to launching.
                        ActivityTags.showInterstitial(true);
                    }
                });
                builder.setPositiveButton(context.getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Uri uri = Uri.parse("http://instagram.com/");

                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");

                        // When the package is installed its launch intent is started. Otherwise
                        // the web address opens in whatever handles ACTION_VIEW.
                        if (isAppInstalled("com.instagram.android")) {

                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return tags.get(position).getId();
    }

    public void setOnTagClickListener(final TagClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it can't find, and that becomes
     * false. Any package it finds returns true.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public interface TagClickListener {
        public void onItemClick(View v, int position);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tagTitle, tagHashtags;
        Button copyButton, copyInstaButton;

        public TagViewHolder(View view) {
            super(view);
            tagTitle = view.findViewById(R.id.tag_title);
            tagHashtags = view.findViewById(R.id.tag_hashtags);
            copyButton = view.findViewById(R.id.btn_copy_tag);
            copyInstaButton = view.findViewById(R.id.btn_copy_tag_open_insta);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row clicks go to clickListener with getAdapterPosition(); the button clicks are set up in
            // onBindViewHolder.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
