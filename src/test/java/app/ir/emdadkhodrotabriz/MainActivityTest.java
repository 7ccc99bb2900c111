/*
 * Robolectric test of the start screen grid. Each of its six cells must show the expected label,
 * and clicking a cell must start the matching screen and hide the root. MainActivity.showRoot must
 * then make the root visible again. The labels and classes here follow MainActivity's order, so
 * both must change together. A last check asks the adapter for position 5 with cell 0 as the
 * reused view, to see that the reused cell is rebound.
 */
package app.ir.emdadkhodrotabriz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gridOpensEachScreenAndShowRootShowsTheMenuAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        String[] labels = {"درخواست امداد فوری", "خدمات قابل ارائه", "اخبار و رویداد", "گالری تصاویر", "درباره ما", "امور نمایندگان"};
        Class<?>[] screens = {HelpRequestFragment.class, ServiceActivity.class, NewsActivity.class,
                GalleryActivity.class, AboutActivity.class, AgencyActvity.class};
        // All six cells are laid out as children, so getChildAt(i) is the cell for position i.
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            View item = grid.getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.label)).getText().toString());
            // performItemClick calls the grid's item listener directly with position i.
            grid.performItemClick(item, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.root).getVisibility());
            MainActivity.showRoot();
            assertEquals(View.VISIBLE, main.findViewById(R.id.root).getVisibility());
        }
        // a cell the grid hands back for another position shows that position
        View recycled = grid.getAdapter().getView(5, grid.getChildAt(0), grid);
        assertEquals(labels[5], ((TextView) recycled.findViewById(R.id.label)).getText().toString());
    }
}
