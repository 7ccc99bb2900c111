package app.ir.emdadkhodrotabriz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    @Before
    public void setUp() throws Exception {
        Site.up();
    }

    @Test
    public void refreshKeepsOnePageAndLoadMoreBringsTheNextThenAPostWithoutImage() throws Exception {
        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        final RecyclerView list = services.findViewById(R.id.XRecyclerView);
        Site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        NewsActivityTest.pullDown(list);
        Site.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("یدک کش", NewsActivityTest.title(list, 1));

        NewsActivityTest.loadMore(list, 3);
        Site.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("تعمیر در محل", NewsActivityTest.title(list, 3));

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        SingleNews post = Robolectric.buildActivity(SingleNews.class, shadowOf(services).getNextStartedActivity()).setup().get();
        assertEquals("تعمیر در محل", post.getSupportActionBar().getTitle());
        assertEquals(View.GONE, post.findViewById(R.id.postIMG).getVisibility());
    }
}
