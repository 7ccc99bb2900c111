/*
 * Shows one informational page fetched as JSON from a web service. onCreate sets up the toolbar, a
 * progress dialog and a hidden retry panel, then calls beginLoad; the retry button calls beginLoad
 * again. beginLoad checks the network and starts an asynchronous Ion request for the page. Its
 * callback always dismisses the dialog, then either shows the retry panel or renders the page's
 * HTML content into a justified DocumentView appended to pageContent, loading a thumbnail into
 * pageIMG when one exists. Leaving through the toolbar home button or back calls
 * MainActivity.showRoot.
 */
package app.ir.emdadkhodrotabriz;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.TextAlignment;
import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressDialog pd;
    private LinearLayout mis_connection,pageContent;
    private Button mis_btn_check;
    private ImageView pageIMG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("درباره ما");

        pd = new ProgressDialog(AboutActivity.this);
        pd.setMessage("در حال بارگذاری");

        mis_connection = (LinearLayout)findViewById(R.id.mis_connection);
        pageContent = (LinearLayout)findViewById(R.id.pageContent);
        mis_btn_check = (Button)findViewById(R.id.checkConnection);
        pageIMG = (ImageView)findViewById(R.id.pageIMG);

        // The dialog and all four views must be assigned before this call, because beginLoad uses
        // them at once, either to show the dialog or to show the retry panel.
        beginLoad();

        mis_btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden on tap. beginLoad shows it again straight away if the
                // network is still unavailable, or later if the request or parsing fails.
                mis_connection.setVisibility(View.GONE);
                beginLoad();
            }
        });
    }

    /**
     * Without network, no request is made and only the retry panel is shown. With network,
     * everything else happens later in onCompleted, after the request finishes.
     */
    private void beginLoad(){

        if(CONST.isNetworkAvailable(AboutActivity.this)){

            mis_connection.setVisibility(View.GONE);
            pd.show();
            Ion.with(AboutActivity.this)
                    .load("http://roadside-help.example/?json=get_page&id=246")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(CONST.APP_DEBUG, "Data: " + result);
                            // The dialog is dismissed before any branch, so it closes on failure,
                            // on a parse error and on success alike.
                            pd.dismiss();
                            // request failed: offer the retry button instead of parsing nothing
                            if (e != null || result == null) {
                                mis_connection.setVisibility(View.VISIBLE);
                                return;
                            }
                            try {

                                // Any missing "page" or "content" key throws JSONException, which
                                // is logged and shows the retry panel.
                                JSONObject page_obj = new JSONObject(result);
                                String page_content = page_obj.getJSONObject("page").getString("content");

                                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/fafont1.ttf");
                                // The view is created in code rather than found in the layout, so
                                // every successful load adds one more child to pageContent.
                                DocumentView textContent = new DocumentView(AboutActivity.this, 1);

                                        // The layout params set reversed, justified text with a
                                        // 30-unit inset on each side, a 1x line height, 13sp size
                                        // and the bundled font. The view then fades in over 800 ms
                                        // in 30 ms steps.
                                        textContent.getDocumentLayoutParams().setReverse(true);
                                        textContent.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
                                        textContent.setText(Html.fromHtml(page_content));
                                        textContent.getDocumentLayoutParams().setInsetPaddingLeft(30);
                                        textContent.getDocumentLayoutParams().setInsetPaddingRight(30);
                                        textContent.getDocumentLayoutParams().setInsetPaddingTop(30);
                                        textContent.getDocumentLayoutParams().setInsetPaddingBottom(30);
                                        textContent.getDocumentLayoutParams().setLineHeightMultiplier(1f);
                                        textContent.getDocumentLayoutParams().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        textContent.getDocumentLayoutParams().setTextTypeface(myTypeface);
                                        textContent.setFadeInDuration(800);
                                        textContent.getDocumentLayoutParams().setAntialias(true);
                                        textContent.setFadeInAnimationStepDelay(30);
                                pageContent.addView(textContent);

                                // The image URL is read from thumbnail_images.full.url. If
                                // thumbnail_images is present but "full" or "url" is missing, a
                                // JSONException is thrown and the catch below shows the retry
                                // panel, after the text view has already been added.
                                if(page_obj.getJSONObject("page").has("thumbnail_images")){
                                    String img_url = page_obj.getJSONObject("page").getJSONObject("thumbnail_images").getJSONObject("full").getString("url");

                                    Log.d(CONST.APP_DEBUG,"IMAGE:"+img_url);
                                    Glide.with(AboutActivity.this).load(img_url)
                                            .centerCrop()
                                            .crossFade()
                                            .into(pageIMG);

                                }else{
                                    // With no thumbnail, the image view is set to GONE so it takes
                                    // no room above the text.
                                    pageIMG.setVisibility(View.GONE);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                mis_connection.setVisibility(View.VISIBLE);
                            }

                        }
                    });

        }else{
            mis_connection.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating any items leaves the options menu empty, while the
        // toolbar still shows the home arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:

                // The activity finishes first and then asks MainActivity to show its root, the
                // same pair of calls that onBackPressed makes.
                finish();
                MainActivity.showRoot();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showRoot();
    }
}
