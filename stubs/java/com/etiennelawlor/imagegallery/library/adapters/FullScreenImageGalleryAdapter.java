/*
 * Stand-in for ImageGallery's FullScreenImageGalleryAdapter (not served by any registry): one page
 * an image, an ImageView on a LinearLayout, loaded through the full-screen loader.
 */
package com.etiennelawlor.imagegallery.library.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class FullScreenImageGalleryAdapter extends PagerAdapter {

    public interface FullScreenImageLoader {
        void loadFullScreenImage(ImageView iv, String imageUrl, int width, LinearLayout bgLinearLayout);
    }

    private final List<String> images;
    private final FullScreenImageLoader loader;

    public FullScreenImageGalleryAdapter(List<String> images, FullScreenImageLoader loader) {
        this.images = images;
        this.loader = loader;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout background = new LinearLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        background.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(background);
        loader.loadFullScreenImage(imageView, images.get(position),
                container.getResources().getDisplayMetrics().widthPixels, background);
        return background;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
