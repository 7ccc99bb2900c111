/*
 * Robolectric test of the gallery flow, run with native graphics so that real bitmaps decode and
 * their colours can be sampled. GalleryActivity reads the gallery page and starts the library's
 * ImageGalleryActivity with the image URLs and a title. That activity is built from the captured
 * intent and a thumbnail is tapped. FullScreenImageGalleryActivity is then built from the next
 * intent. The final wait checks that the page showing the loaded image gets a ColorDrawable
 * background close to that image's colour.
 */
package app.ir.emdadkhodrotabriz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.activities.ImageGalleryActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        Site.up();
    }

    @Test
    public void pageLinksOpenTheGalleryAndAFullScreenImageColoursItsBackground() throws Exception {
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        final Intent[] opened = new Intent[1];
        Site.waitFor(() -> (opened[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        assertEquals(ImageGalleryActivity.class.getName(), opened[0].getComponent().getClassName());
        // the page's fourth dt holds no link and adds nothing
        assertEquals(Arrays.asList("http://carhelp.example/wp-content/uploads/gallery-1.png",
                "http://carhelp.example/wp-content/uploads/gallery-2.png",
                "http://carhelp.example/wp-content/uploads/gallery-3.png"),
                opened[0].getStringArrayListExtra("KEY_IMAGES"));
        assertEquals("گالری تصاویر", opened[0].getStringExtra("KEY_TITLE"));

        ImageGalleryActivity grid = Robolectric.buildActivity(ImageGalleryActivity.class, opened[0]).setup().get();
        final RecyclerView thumbnails = Site.views(grid.getWindow().getDecorView(), RecyclerView.class).get(0);
        // The test waits until all three thumbnails are children and the second one has its image
        // before tapping it.
        Site.waitFor(() -> thumbnails.getChildCount() == 3 && ((ImageView) thumbnails.getChildAt(1)).getDrawable() != null);

        thumbnails.getChildAt(1).performClick();
        Intent full = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullScreenImageGalleryActivity.class.getName(), full.getComponent().getClassName());
        FullScreenImageGalleryActivity fullScreen = Robolectric.buildActivity(FullScreenImageGalleryActivity.class, full).setup().get();
        final ViewPager pager = (ViewPager) ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Tapping thumbnail index 1 opens the pager at that same index.
        assertEquals(1, pager.getCurrentItem());
        Site.waitFor(() -> {
            // The pager may also hold neighbouring pages, so every child is checked for a colour
            // background plus a loaded image.
            for (int i = 0; i < pager.getChildCount(); i++) {
                LinearLayout page = (LinearLayout) pager.getChildAt(i);
                if (page.getBackground() instanceof ColorDrawable && ((ImageView) page.getChildAt(0)).getDrawable() != null) {
                    // Each channel must be within 11 of the solid colour: a red of 0x98 (10 away)
                    // passes, 0x9A (12 away) does not.
                    int color = ((ColorDrawable) page.getBackground()).getColor();
                    // gallery-2.png is a solid 0x8E24AA; Palette quantises the colour a little
                    return Math.abs(Color.red(color) - 0x8E) < 12 && Math.abs(Color.green(color) - 0x24) < 12
                            && Math.abs(Color.blue(color) - 0xAA) < 12;
                }
            }
            // No page is ready yet, so the wait continues.
            return false;
        });
    }
}
