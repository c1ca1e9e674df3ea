/*
 * Binds a list of GSCategory entries to a RecyclerView with two view types. getItemViewType picks
 * the type from the entry itself, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only item rows with a title, a Picasso thumbnail and a click that opens
 * CategoryViewVideoStatus. The adapter keeps a reference to the caller's list rather than a copy,
 * so the caller adds or removes the null marker in that list and then notifies the adapter.
 */
package com.jaltenor.ajs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltenor.ajs.CategoryViewVideoStatus;
import com.jaltenor.ajs.R;
import com.jaltenor.ajs.model.GSCategory;

import java.util.ArrayList;

/**
 * Lists categories, where a null entry in the backing list stands for a progress row. A tap opens
 * that category's videos.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MainViewHolder> {
    /**
     * View type ids: getItemViewType returns one of them, and onCreateViewHolder inflates a layout
     * based on it.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<GSCategory> gsCategories;

    public CategoryAdapter(Context context, ArrayList<GSCategory> gsCategories) {
        this.mContext = context;
        this.gsCategories = gsCategories;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Progress rows have nothing to bind; the cast below holds because only VIEW_ITEM creates
        // an ItemViewHeader.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final GSCategory gsCategory = gsCategories.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;
            mholder.txtVideoTitle.setText(gsCategory.getCategory_name());
            // Only spaces are escaped, so an image name such as "a b.jpg" becomes "a%20b.jpg" and
            // every other character passes unchanged; the same placeholder shows while loading and
            // on error.
            Picasso.with(mContext).load(gsCategory.getCategory_image().replace(" ", "%20"))
                    .placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(mholder.imgThumbVideo);
            // A new listener is set on every bind, so a recycled row opens the category it shows
            // now, not the one it showed before.
            mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The next screen reads its category from the extras catid and catname, both
                    // passed as strings.
                    Intent in = new Intent(mContext, CategoryViewVideoStatus.class);
                    in.putExtra("catid", gsCategory.getCategory_id());
                    in.putExtra("catname", gsCategory.getCategory_name());
                    mContext.startActivity(in);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return gsCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; any other entry is a category.
        return gsCategories.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_grid_video, parent, false));
        }
        // Any type other than VIEW_ITEM gets the progress layout.
        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View v) {
            super(v);
        }
    }

    public class ItemViewHeader extends MainViewHolder {
        TextView txtVideoTitle;
        ImageView imgThumbVideo;
        LinearLayout layoutItemClicked;

        public ItemViewHeader(View view) {
            super(view);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            layoutItemClicked = view.findViewById(R.id.layoutItemClicked);
        }
    }
}
