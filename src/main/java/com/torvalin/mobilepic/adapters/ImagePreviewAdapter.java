/*
 * Shows a scrollable list of stored images, each row loading its picture from a file path with
 * Picasso and offering delete and zoom buttons. The adapter keeps the caller's list rather than a
 * copy, so changes to that list appear only after the owner tells the RecyclerView to refresh.
 * Button taps are not handled here: each one passes the row's path to the OnGalleryActionListener
 * given at construction.
 */
package com.torvalin.mobilepic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.callbacks.OnGalleryActionListener;
import com.torvalin.mobilepic.database.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImagePreviewAdapter extends RecyclerView
        .Adapter<ImagePreviewAdapter.ViewHolder> {
    private final List<Image> allImages;
    private static final String TAG = "ImagePreviewAdapter";
    private Context context;
    private OnGalleryActionListener onGalleryActionListener;
    private List<Image> images;

    /**
     * The context is used only for Picasso loads, while inflation takes its context from the
     * parent view.
     */
    public ImagePreviewAdapter(List<Image> items, Context applicationContext, OnGalleryActionListener onGalleryActionListener) {
        images = items;
        allImages = images;
        context = applicationContext;
        this.onGalleryActionListener = onGalleryActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_preview_adapter, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry in the list is skipped, so a recycled row keeps whatever it last showed.
        final Image image = images.get(position);
        if (image != null) {
            // The value from getImage64 is read as a file system path, not as encoded data.
            final String imagePath = image.getImage64();
            Picasso.with(context)
                    .load(new File(imagePath))
                    .into(holder.im_preview);

            // The path is captured on each bind, so a recycled holder's buttons report the image
            // currently bound to it.
            holder.im_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGalleryActionListener.onActionDeleteSelected(imagePath);
                }
            });
            holder.im_btn_zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGalleryActionListener.onActionZoomSelected(imagePath);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return images == null ? 0 : images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_preview;
        public ImageButton im_btn_delete;
        public ImageButton im_btn_zoom;

        public ViewHolder(View view) {
            super(view);
            im_preview = (ImageView) view.findViewById(R.id.im_preview);
            im_btn_delete = (ImageButton) view.findViewById(R.id.btn_im_delete);
            im_btn_zoom = (ImageButton) view.findViewById(R.id.btn_im_full_screen);

        }

        @Override
        public String toString() {
            return "";
        }
    }
}
