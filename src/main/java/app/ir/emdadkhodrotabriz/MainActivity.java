/*
 * Shows a grid of six labelled icons and opens the matching screen when a cell is tapped. Labels,
 * icons and screen classes are parallel lists indexed by grid position, so their orders must
 * agree. Before a screen starts, the root view held in a static field is hidden; the static
 * showRoot makes it visible again and does nothing before onCreate has run.
 */
package app.ir.emdadkhodrotabriz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Arrays;
import java.util.List;

/**
 * The start screen: a grid menu of the six screens. Opening one hides the root view, and each
 * screen calls showRoot when it is left.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so that showRoot works without an activity instance; each onCreate overwrites it with
     * the latest instance's root.
     */
    private static View root;

    private final Class<?>[] screens = {HelpRequestFragment.class, ServiceActivity.class, NewsActivity.class,
            GalleryActivity.class, AboutActivity.class, AgencyActvity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.root);

        List<String> labels = Arrays.asList("درخواست امداد فوری", "خدمات قابل ارائه", "اخبار و رویداد",
                "گالری تصاویر", "درباره ما", "امور نمایندگان");
        List<Integer> images = Arrays.asList(R.drawable.ic_help, R.drawable.ic_service, R.drawable.ic_news,
                R.drawable.ic_gallery, R.drawable.ic_about, R.drawable.ic_agency);

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new CustomeGridMenu(this, labels, images));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                root.setVisibility(View.INVISIBLE);
                // The position indexes screens directly: tapping the fifth cell (position 4)
                // starts AboutActivity.
                startActivity(new Intent(MainActivity.this, screens[position]));
            }
        });
    }

    public static void showRoot() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }
}
