/*
 * Robolectric tests for the paged post lists in NewsActivity and ServiceActivity, the post screen
 * SingleNews and the row adapter AppBaseAdapter. Item counts include a header at position 0 and a
 * footer at the end, so two posts give a count of 4, with the posts at positions 1 to n. The
 * helpers scroll to the footer to load the next page and drag the list down to refresh it. setUp
 * calls Site.up before each test.
 */
package app.ir.emdadkhodrotabriz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        Site.up();
    }

    /**
     * The row must be laid out, or findViewHolderForAdapterPosition returns null.
     */
    static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.text)).getText().toString();
    }

    static void loadMore(final RecyclerView list, final int expectedCount) throws Exception {
        // Scrolling to the last slot, the footer, makes the next page load. After a first page of
        // two posts, loadMore(list, 4) waits for a count of 6.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Site.waitFor(() -> list.getAdapter().getItemCount() == expectedCount + 2);
    }

    /** Pulls the list down past its header and waits until the refresh has completed. */
    static void pullDown(final RecyclerView list) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Five events at x 100, 20 ms apart: DOWN at y 20, MOVEs through 500, and UP at 600.
        float[] ys = {20, 80, 300, 500, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, ys[i], 0));
        }
        final View header = list.findViewHolderForAdapterPosition(0).itemView;
        // Just after the release the header is expanded with a positive height, and its height
        // falling back to 0 is the signal that the refresh has ended.
        assertTrue(header.getLayoutParams().height > 0);
        Site.waitFor(() -> header.getLayoutParams().height == 0);
    }

    @Test
    public void pagesLoadToTheEndRefreshAndOpenAPost() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final RecyclerView list = news.findViewById(R.id.XRecyclerView);
        // Count 4 means the first page of two posts plus the header and footer.
        Site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("خبر اول", title(list, 1));
        assertEquals("خبر دوم", title(list, 2));
        final ImageView image = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView);
        Site.waitFor(() -> image.getDrawable() != null);

        loadMore(list, 4);
        loadMore(list, 5);
        assertEquals("خبر پنجم", title(list, 5));
        // After five posts, position 6 is the footer, which shows the end-of-list text once no
        // further page comes.
        list.smoothScrollToPosition(6);
        Site.waitFor(() -> list.findViewHolderForAdapterPosition(6) != null
                && "مورد دیگری نیست".equals(((TextView) list.findViewHolderForAdapterPosition(6).itemView).getText().toString()));

        list.scrollToPosition(0);
        Site.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        pullDown(list);
        // Refreshing reloads from the first page, so the count drops back to 4.
        assertEquals(4, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(SingleNews.class.getName(), opened.getComponent().getClassName());
        // SingleNews is built from the intent that the row click started.
        SingleNews post = Robolectric.buildActivity(SingleNews.class, opened).setup().get();
        assertEquals("خبر اول", post.getSupportActionBar().getTitle());
        LinearLayout content = post.findViewById(R.id.postContent);
        DocumentView text = (DocumentView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("متن خبر اول", text.getText().toString().trim());
        final ImageView postImage = post.findViewById(R.id.postIMG);
        assertEquals(View.VISIBLE, postImage.getVisibility());
        Site.waitFor(() -> postImage.getDrawable() != null);
    }

    @Test
    public void withoutNetworkNewsAndServicesToastCloseAndShowTheStartScreenAgain() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CONST.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        // Positions 2 and 1 are the news and services cells of MainActivity's grid.
        for (int position : new int[]{2, 1}) {
            ShadowToast.reset();
            grid.performItemClick(grid.getChildAt(position), position, position);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(View.INVISIBLE, main.findViewById(R.id.root).getVisibility());
            Class<? extends Activity> type = position == 2 ? NewsActivity.class : ServiceActivity.class;
            // Each screen is built from the started intent. It must show the toast and finish, and
            // the start screen's root must be visible again afterwards.
            Activity screen = Robolectric.buildActivity(type, started).setup().get();
            assertEquals("اتصال اینترنت خود را بررسی کنید", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertEquals(View.VISIBLE, main.findViewById(R.id.root).getVisibility());
        }
    }

    @Test
    public void withTheServerDownListsEndTheirLoadingAndLaterLoadThePageThatFailed() throws Exception {
        // For each screen, the first title and the post count of page two: news has two posts
        // there, services one.
        String[] secondPage = {"خبر سوم", "تعمیر در محل"};
        int[] secondPageSize = {2, 1};
        int screen = 0;
        for (Class<? extends Activity> type : Arrays.asList(NewsActivity.class, ServiceActivity.class)) {
            final RecyclerView list = Robolectric.buildActivity(type).setup().get().findViewById(R.id.XRecyclerView);
            Site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            // The server goes down after the first page has loaded. Site.up in the finally block
            // brings it back even if a wait fails.
            SiteServer.stop();
            try {
                pullDown(list);
                list.smoothScrollToPosition(3);
                Site.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null
                        && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
                final TextView footer = (TextView) list.findViewHolderForAdapterPosition(3).itemView;
                // A failed page load shows up as the footer's text becoming empty.
                Site.waitFor(() -> footer.getText().length() == 0);
                // A second instance is built while the server is down, and the test waits until
                // the latest dialog is no longer showing.
                Robolectric.buildActivity(type).setup();
                Site.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            } finally {
                Site.up();
            }
            list.scrollToPosition(0);
            Site.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            // Once the site is back, the page that failed loads: 2 first-page posts plus its size,
            // e.g. 4 for news, and its first post sits at position 3.
            loadMore(list, 2 + secondPageSize[screen]);
            assertEquals(secondPage[screen++], title(list, 3));
        }
    }

    @Test
    public void aRowReboundToAPostWithoutImageKeepsItsPlaceholder() throws Exception {
        // The adapter is tested outside any list screen, with a FrameLayout inside a plain
        // Activity as the parent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        BaseModel withImage = new BaseModel();
        withImage.setTitle("با تصویر");
        // a query of its own keeps the image out of Glide's cache, so its load is still under way
        withImage.setFeature_img("http://news-portal.example/wp-content/uploads/news.png?row");
        BaseModel withoutImage = new BaseModel();
        withoutImage.setTitle("بی تصویر");
        AppBaseAdapter adapter = new AppBaseAdapter(new ArrayList<>(Arrays.asList(withImage, withoutImage)));
        AppBaseAdapter.ViewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        final AppBaseAdapter.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        parent.addView(recycled.itemView);
        parent.addView(other.itemView);
        adapter.onBindViewHolder(recycled, 0);
        // The same holder is bound to the post with an image, then rebound to the post whose
        // feature_img is null.
        adapter.onBindViewHolder(recycled, 1);
        Drawable placeholder = recycled.mImageView.getDrawable();
        adapter.onBindViewHolder(other, 0);
        // Waiting for the other holder's image gives the first load time to finish. That load must
        // not replace the placeholder the rebinding left.
        Site.waitFor(() -> other.mImageView.getDrawable() != null);
        assertSame(placeholder, recycled.mImageView.getDrawable());
    }

    @Test
    public void aPostOpenedWithoutExtrasShowsNoImage() {
        SingleNews post = Robolectric.buildActivity(SingleNews.class).setup().get();
        // Opened without extras, SingleNews hides the image view entirely.
        assertEquals(View.GONE, post.findViewById(R.id.postIMG).getVisibility());
    }
}
