/*
 * Stand-in for ImageGallery's ImageGalleryAdapter (not served by any registry): square thumbnails,
 * each loaded through the thumbnail loader; tapping one tells the click listener its position.
 */
package com.etiennelawlor.imagegallery.library.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ImageThumbnailLoader {
        void loadImageThumbnail(ImageView iv, String imageUrl, int dimension);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    private final List<String> images;
    private final int dimension;
    private final ImageThumbnailLoader loader;
    private final OnImageClickListener clickListener;

    public ImageGalleryAdapter(List<String> images, int dimension, ImageThumbnailLoader loader,
                               OnImageClickListener clickListener) {
        this.images = images;
        this.dimension = dimension;
        this.loader = loader;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(dimension, dimension));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        loader.loadImageThumbnail((ImageView) holder.itemView, images.get(position), dimension);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onImageClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
