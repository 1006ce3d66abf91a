/*
 * Lists tags by their display value and lets the user narrow them with a case-insensitive text
 * search. applySearchFilter starts again from the full list kept at construction before filtering,
 * so each search is independent of the last. A tap on a row reports both the tag's key and its
 * value to the OnTagSelectedListener.
 */
package com.torvalin.mobilepic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.callbacks.OnTagSelectedListener;
import com.torvalin.mobilepic.networking.models.response.TagResponseModel.ItemTag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TagAdapter extends RecyclerView
        .Adapter<TagAdapter.ViewHolder> {
    /**
     * Holds the unfiltered list; it is the same reference that was passed in, so items added to
     * the caller's list show up here too.
     */
    private final List<ItemTag> allTags;
    private static final String TAG = "TagAdapter";
    private Context context;
    private OnTagSelectedListener onTagSelectedListener;
    /**
     * The list actually displayed, either allTags itself or a new filtered list.
     */
    private List<ItemTag> tags;

    public TagAdapter(List<ItemTag> items, Context applicationContext, OnTagSelectedListener onTagSelectedListener) {
        tags = items;
        allTags = tags;
        context = applicationContext;
        this.onTagSelectedListener = onTagSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_adaper_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemTag itemTag = tags.get(position);
        if (itemTag != null) {
            holder.tv_tag_category.setText(itemTag.value);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagSelectedListener.onTagSelected(itemTag.Key, itemTag.value);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_tag_category;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_tag_category = (TextView) view.findViewById(R.id.tv_tag_category);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tv_tag_category.getText() + "'";
        }
    }

    /**
     * The keyword must not be null. An empty keyword restores the full list; any other keyword
     * keeps tags whose value contains it, e.g. "door" matches "Front Door".
     */
    public void applySearchFilter(String keyword) {
        tags = allTags;
        if (!keyword.isEmpty()) {
            tags = filterItems(keyword);
        }
        this.notifyDataSetChanged();
    }

    private List<ItemTag> filterItems(String keyword) {
        List<ItemTag> filterArray = new ArrayList<>();
        // Here tags already equals allTags, so the whole list is searched; a null or empty list
        // yields an empty result.
        if (CollectionUtils.isNotEmpty(tags)) {
            for (ItemTag tag : tags) {
                if (tag.value.toLowerCase().contains(keyword.toLowerCase())) {
                    filterArray.add(tag);
                }
            }
        }
        return filterArray;
    }
}
