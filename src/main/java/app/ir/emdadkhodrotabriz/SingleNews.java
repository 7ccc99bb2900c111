/*
 * Shows one post passed in Intent extras: the title in the toolbar, the HTML content as justified
 * right-to-left text, and an image above it when a usable URL was given. Text layout uses a
 * DocumentView built in code with a font from the app's assets, and leaving by up, back or onStop
 * calls MainActivity.showRoot.
 */
package app.ir.emdadkhodrotabriz;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.TextAlignment;
import com.bumptech.glide.Glide;

public class SingleNews extends AppCompatActivity {

    private Toolbar toolbar;

    private LinearLayout postContent;

    private ImageView postIMG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_news);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extra_bundle = getIntent().getExtras();

        if (extra_bundle != null) {
            getSupportActionBar().setTitle(extra_bundle.getString("TITLE"));
        } else {
            // An empty Bundle lets the defaulted getString calls below work as for a post with no
            // content or image; the toolbar title is left unset.
            extra_bundle = new Bundle();
        }

        postIMG = (ImageView) findViewById(R.id.postIMG);
        postContent = (LinearLayout) findViewById(R.id.postContent);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/fafont1.ttf");

        // Built in code rather than in the layout and added to postContent once it is configured.
        DocumentView dv = new DocumentView(this, 1);
        // Set text to right-to-left editor settings
        dv.getDocumentLayoutParams().setReverse(true);
        dv.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
        // The content extra is HTML; when it is missing the default "" leaves the view empty.
        dv.setText(Html.fromHtml(extra_bundle.getString("ITEM_CONTENT", "")));
        dv.getDocumentLayoutParams().setInsetPaddingLeft(30f);
        dv.getDocumentLayoutParams().setInsetPaddingRight(30f);
        dv.getDocumentLayoutParams().setInsetPaddingTop(30f);
        dv.getDocumentLayoutParams().setInsetPaddingBottom(30f);
        dv.getDocumentLayoutParams().setLineHeightMultiplier(1f);
        // Scaled pixels, so the text follows the user's font-size setting.
        dv.getDocumentLayoutParams().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dv.getDocumentLayoutParams().setTextTypeface(myTypeface);
        dv.setFadeInDuration(800);
        dv.getDocumentLayoutParams().setAntialias(true);
        dv.setFadeInAnimationStepDelay(30);

        postContent.addView(dv);

        Log.d(CONST.APP_DEBUG, "TEXT: " + extra_bundle.getString("ITEM_CONTENT"));

        // The image is skipped both when the extra is empty and when it is the literal text "null"
        // that ServiceActivity's String.valueOf gives for a missing image.
        if (!extra_bundle.getString("ITEM_IMAGE", "").equals("") && !extra_bundle.getString("ITEM_IMAGE").equals("null")) {
            Log.d(CONST.APP_DEBUG, "URL: " + extra_bundle.getString("ITEM_IMAGE"));
            Glide.with(this)
                    .load(extra_bundle.getString("ITEM_IMAGE"))
                    .into(postIMG);
        } else {
            // GONE rather than INVISIBLE, so the empty image takes no space above the text.
            postIMG.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                finish();
                // finish is followed by onStop, which also calls showRoot, so it may run twice on
                // an up press.
                MainActivity.showRoot();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls showRoot on every stop, even when the activity is not finishing.
        MainActivity.showRoot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showRoot();
    }
}
