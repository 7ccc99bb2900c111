/*
 * Stand-in for ImageGallery's ImageGalleryFragment (not served by any registry): the grid of
 * thumbnails of the KEY_IMAGES list; a tapped one opens the full-screen gallery on it.
 */
package com.etiennelawlor.imagegallery.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.adapters.ImageGalleryAdapter;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment {

    private static final int COLUMNS = 3;
    private static ImageGalleryAdapter.ImageThumbnailLoader imageThumbnailLoader;

    public static void setImageThumbnailLoader(ImageGalleryAdapter.ImageThumbnailLoader loader) {
        imageThumbnailLoader = loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> images = getArguments().getStringArrayList("KEY_IMAGES");
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        int dimension = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        grid.setAdapter(new ImageGalleryAdapter(images, dimension, imageThumbnailLoader,
                new ImageGalleryAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        Intent intent = new Intent(getContext(), FullScreenImageGalleryActivity.class);
                        intent.putStringArrayListExtra("KEY_IMAGES", images);
                        intent.putExtra("KEY_POSITION", position);
                        startActivity(intent);
                    }
                }));
        return grid;
    }
}
