/*
 * Shows a list of categories as rows with a trimmed title, and inflates a right-to-left row layout
 * when Ads.rtl is set. Each row's holder forwards clicks to the listener set through
 * setOnItemClickListener, together with the row's adapter position.
 */
package com.solvator.followers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.followers.Ads;
import com.solvator.followers.R;
import com.solvator.followers.model.Category;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor's list replaces this empty default and is used directly, not copied. The
     * context argument is not kept.
     */
    private List<Category> categories = Collections.emptyList();
    private CategoryClickListener listener;
    public CategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Ads.rtl is read each time a holder is created, so a change affects only rows created
        // afterwards.
        if (Ads.rtl) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categorie_view_rtl, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categorie_view, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;
        // Titles are trimmed, so surrounding spaces in the data don't show.
        myHolder.title.setText(categories.get(position).getTitle().trim());
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are turned on.
        return categories.get(position).getId();
    }

    public void setOnItemClickListener(final CategoryClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface CategoryClickListener {
        public void onItemClick(View v, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after binding still applies. The
            // index sent is getAdapterPosition().
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
