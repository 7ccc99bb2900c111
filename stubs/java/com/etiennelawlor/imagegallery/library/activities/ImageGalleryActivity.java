/*
 * Stand-in for ImageGallery's ImageGalleryActivity (not served by any registry): a toolbar with
 * KEY_TITLE over an ImageGalleryFragment of the KEY_IMAGES list.
 */
package com.etiennelawlor.imagegallery.library.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.etiennelawlor.imagegallery.library.ImageGalleryFragment;
import com.etiennelawlor.imagegallery.library.adapters.ImageGalleryAdapter;

public class ImageGalleryActivity extends AppCompatActivity {

    public static void setImageThumbnailLoader(ImageGalleryAdapter.ImageThumbnailLoader loader) {
        ImageGalleryFragment.setImageThumbnailLoader(loader);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        layout.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        layout.addView(container);
        setContentView(layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("KEY_TITLE"));

        if (savedInstanceState == null) {
            ImageGalleryFragment fragment = new ImageGalleryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
