/*
 * Robolectric tests for AboutActivity. One checks that the page's text and image appear once
 * loaded. The other checks that a failed first load shows a retry panel, and that its button hides
 * the panel and loads the page. setUp calls Site.up before each test. The failure test stops
 * SiteServer, and its finally block calls Site.up again so later tests run against a live site
 * even when the wait fails.
 */
package app.ir.emdadkhodrotabriz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bluejamesbond.text.DocumentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        Site.up();
    }

    static void assertPageShown(AboutActivity about) throws Exception {
        final LinearLayout content = about.findViewById(R.id.pageContent);
        // The text is read from the last child of pageContent, after waiting until that child is a
        // DocumentView.
        Site.waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof DocumentView);
        DocumentView text = (DocumentView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(text.getText().toString().startsWith("امداد خودرو تبریز"));
        final ImageView image = about.findViewById(R.id.pageIMG);
        Site.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void showsThePageTextAndImage() throws Exception {
        assertPageShown(Robolectric.buildActivity(AboutActivity.class).setup().get());
    }

    @Test
    public void aFailedRequestShowsRetryAndRetryLoadsThePage() throws Exception {
        SiteServer.stop();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final View retryPanel = about.findViewById(R.id.mis_connection);
        try {
            Site.waitFor(() -> retryPanel.getVisibility() == View.VISIBLE);
        } finally {
            Site.up();
        }
        about.findViewById(R.id.checkConnection).performClick();
        // The panel is already GONE right after the click, before the retried load has finished.
        assertEquals(View.GONE, retryPanel.getVisibility());
        assertPageShown(about);
    }
}
