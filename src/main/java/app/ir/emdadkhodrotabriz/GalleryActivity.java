/*
 * Fetches one page as JSON over the network, pulls image links out of its HTML content, and opens
 * the image gallery library's grid screen with them. A progress dialog shows while loading. If the
 * network check fails or the JSON cannot be parsed, a retry panel appears, and its button hides
 * the panel and repeats the load. The activity also registers itself as the library's thumbnail
 * and full-screen loader: Glide fills thumbnails, Picasso fills full-screen images, and Palette
 * then tints the surrounding layout. Leaving by the home arrow or back closes the screen and calls
 * MainActivity.showRoot.
 */
package app.ir.emdadkhodrotabriz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.etiennelawlor.imagegallery.library.ImageGalleryFragment;
import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.activities.ImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.adapters.FullScreenImageGalleryAdapter;
import com.etiennelawlor.imagegallery.library.adapters.ImageGalleryAdapter;
import com.etiennelawlor.imagegallery.library.enums.PaletteColorType;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GalleryActivity extends AppCompatActivity implements
        ImageGalleryAdapter.ImageThumbnailLoader,
        FullScreenImageGalleryAdapter.FullScreenImageLoader {
    /**
     * Preference order for the background color. It stays null until initGallery sets it, and
     * while it is null getBackgroundColor returns -1.
     */
    private PaletteColorType paletteColorType;
    /**
     * Image URLs collected from the page. It is replaced with a fresh list at the start of each
     * load, so a retry does not append to earlier results.
     */
    private List<String> images_list;
    private Toolbar toolbar;
    /**
     * Static handle to the live instance so other screens can reach it; cleared when it is destroyed.
     */
    public static Activity Gallery;

    private ProgressDialog pd;
    /**
     * mis_connection holds the retry panel, which is shown on failure and hidden before each
     * attempt.
     */
    private LinearLayout mis_connection, pageContent;
    private Button mis_btn_check;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("گالری تصاویر");

        // Publishes this instance through the static field; onDestroy clears it again.
        Gallery = this;


        pd = new ProgressDialog(this);
        pd.setMessage("در حال بارگذاری");

        mis_connection = (LinearLayout) findViewById(R.id.mis_connection);
        pageContent = (LinearLayout) findViewById(R.id.pageContent);
        mis_btn_check = (Button) findViewById(R.id.checkConnection);

        // Loading starts at once; the retry button below only covers later attempts.
        beginLoad();

        mis_btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mis_connection.setVisibility(View.GONE);
                beginLoad();
            }
        });
    }

    /**
     * Checks connectivity first. Without a connection only the retry panel is shown and no request
     * is made.
     */
    private void beginLoad() {
        if (CONST.isNetworkAvailable(this)) {
            mis_connection.setVisibility(View.GONE);
            pd.show();

            images_list = new ArrayList<>();
            // Ion performs the request asynchronously and passes the body as a string to
            // onCompleted. The exception e is not examined; only whether a non-empty string
            // arrived matters.
            Ion.with(GalleryActivity.this)
                    .load("http://carhelp.example/?json=get_page&id=260")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The dialog is dismissed before parsing, whatever the outcome.
                            pd.dismiss();
                            // A null or empty result closes the dialog but shows neither the retry
                            // panel nor the gallery.
                            if (result != null && result.length() > 0) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // The response must hold page.content as an HTML string; a
                                    // missing key throws JSONException and leads to the retry
                                    // panel.
                                    String content = json.getJSONObject("page").getString("content");
                                    // Each dt element that wraps a link gives its href as an image
                                    // URL.
                                    final Elements images = Jsoup.parse(content).getElementsByTag("dt");

                                    for (Element image : images) {
                                        // Only the first a in each dt counts, and dt elements
                                        // without a link are skipped, so a dt with two links adds
                                        // one URL.
                                        Element link = image.select("a").first();
                                        if (link != null) {
                                            images_list.add(link.attr("href"));
                                        }
                                    }

                                    // Runs even when no URLs were found, so the gallery may open
                                    // with an empty list.
                                    initGallery();

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    mis_connection.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        } else {
            mis_connection.setVisibility(View.VISIBLE);
        }
    }

    private void initGallery() {
        Intent intent = new Intent(GalleryActivity.this, ImageGalleryActivity.class);
        Bundle bundle = new Bundle();
        // The bundle gets a copy of the list, so later changes to images_list do not reach the
        // launched screen.
        bundle.putStringArrayList("KEY_IMAGES", new ArrayList<>(images_list));
        bundle.putString("KEY_TITLE", "گالری تصاویر");
        intent.putExtras(bundle);
        startActivity(intent);
        // These three static setters point the library's gallery activity, fragment and
        // full-screen activity at this instance. Their image loading then lands in
        // loadImageThumbnail and loadFullScreenImage.
        ImageGalleryActivity.setImageThumbnailLoader(this);
        ImageGalleryFragment.setImageThumbnailLoader(this);
        FullScreenImageGalleryActivity.setFullScreenImageLoader(this);
        // Fixes VIBRANT as the order getBackgroundColor follows.
        paletteColorType = PaletteColorType.VIBRANT;
    }

    //region ImageThumbnailLoader
    @Override
    public void loadImageThumbnail(ImageView iv, String imageUrl, int dimension) {
        // Null or empty URLs clear the view instead of loading. Otherwise Glide loads a square of
        // dimension by dimension pixels, center-cropped, with a cross-fade.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(iv.getContext())
                    .load(imageUrl)
                    .override(dimension, dimension)
                    .centerCrop()
                    .crossFade()
                    .into(iv);
        } else {
            iv.setImageDrawable(null);
        }
    }
    //endregion

    //region FullScreenImageLoader
    @Override
    public void loadFullScreenImage(final ImageView iv, String imageUrl, int width, final LinearLayout bgLinearLayout) {
        // The width is fixed, and a height of 0 lets Picasso keep the image's aspect ratio.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(iv.getContext())
                    .load(imageUrl)
                    .resize(width, 0)
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // On success the view holds the loaded bitmap, and Palette extracts
                            // swatches from it asynchronously. The chosen color is applied to
                            // bgLinearLayout once generation finishes.
                            Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                            Palette.from(bitmap)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            applyPalette(palette, bgLinearLayout);
                                        }
                                    });
                        }

                        // A failed load leaves the view and its background unchanged.
                        @Override
                        public void onError() {

                        }
                    });
        } else {
            iv.setImageDrawable(null);
        }
    }
    //endregion

    //region Helper Methods
    private void applyPalette(Palette palette, ViewGroup viewGroup) {
        // A LinearLayout argument picks this overload, because ViewGroup is more specific than
        // View. A result of -1 from getBackgroundColor means no color was found, and the
        // background is left as it is.
        int bgColor = getBackgroundColor(palette);
        if (bgColor != -1) {
            viewGroup.setBackgroundColor(bgColor);
        }
    }

    /**
     * Same as the ViewGroup overload, for a plain View.
     */
    private void applyPalette(Palette palette, View view) {
        int bgColor = getBackgroundColor(palette);
        if (bgColor != -1) {
            view.setBackgroundColor(bgColor);
        }
    }

    private int getBackgroundColor(Palette palette) {
        // -1 marks that no color was chosen. The Palette getters below return their 0 default when
        // a swatch is missing, so 0 means absent.
        int bg = -1;

        int vibrantColor = palette.getVibrantColor(0);
        int lightVibrantColor = palette.getLightVibrantColor(0);
        int darkVibrantColor = palette.getDarkVibrantColor(0);

        int mutedColor = palette.getMutedColor(0);
        int lightMutedColor = palette.getLightMutedColor(0);
        int darkMutedColor = palette.getDarkMutedColor(0);

        // Each case tries its named swatch first, then the rest of its own family (vibrant or
        // muted), then the other family. For example, under VIBRANT with no vibrant swatch but a
        // light vibrant one, bg becomes the light vibrant color; if all six are 0, bg stays -1.
        if (paletteColorType != null) {
            switch (paletteColorType) {
                case VIBRANT:
                    if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    } else if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    }
                    break;
                case LIGHT_VIBRANT:
                    if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    } else if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    }
                    break;
                case DARK_VIBRANT:
                    if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    } else if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    }
                    break;
                case MUTED:
                    if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    } else if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    }
                    break;
                case LIGHT_MUTED:
                    if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    } else if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    }
                    break;
                case DARK_MUTED:
                    if (darkMutedColor != 0) {
                        bg = darkMutedColor;
                    } else if (mutedColor != 0) {
                        bg = mutedColor;
                    } else if (lightMutedColor != 0) {
                        bg = lightMutedColor;
                    } else if (vibrantColor != 0) {
                        bg = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        bg = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        bg = darkVibrantColor;
                    }
                    break;
                default:
                    break;
            }
        }

        return bg;
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home arrow closes this screen and then calls MainActivity.showRoot, the same as
            // the back button below.
            case android.R.id.home:
                finish();
                MainActivity.showRoot();
                return true;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window; the static
        // handle is then cleared before the framework teardown.
        pd.dismiss();
        Gallery = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling closes the screen before showRoot runs.
        super.onBackPressed();
        MainActivity.showRoot();
    }
}
