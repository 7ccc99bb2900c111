/*
 * Stand-in for ImageGallery's FullScreenImageGalleryActivity (not served by any registry): the
 * KEY_IMAGES list in a ViewPager, opened at KEY_POSITION, each page loaded through the
 * full-screen loader.
 */
package com.etiennelawlor.imagegallery.library.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.etiennelawlor.imagegallery.library.adapters.FullScreenImageGalleryAdapter;

public class FullScreenImageGalleryActivity extends AppCompatActivity {

    private static FullScreenImageGalleryAdapter.FullScreenImageLoader fullScreenImageLoader;

    public static void setFullScreenImageLoader(FullScreenImageGalleryAdapter.FullScreenImageLoader loader) {
        fullScreenImageLoader = loader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new FullScreenImageGalleryAdapter(getIntent().getStringArrayListExtra("KEY_IMAGES"),
                fullScreenImageLoader));
        pager.setCurrentItem(getIntent().getIntExtra("KEY_POSITION", 0));
    }
}
