/*
 * Shows a paged list of service posts fetched as JSON from a remote API and opens a detail screen
 * when an item is tapped. beginFill loads page 1, replaces listData and builds a new adapter,
 * while the load-more listener appends later pages to the same listData. page_to_load and page_all
 * are shared by refresh, load-more and their callbacks, and decide which page is requested and
 * when loading stops. Leaving the screen by up, back or onStop calls MainActivity.showRoot.
 */
package app.ir.emdadkhodrotabriz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private XRecyclerView mRecyclerView;

    private AppBaseAdapter mAdapter;

    /**
     * Shared with the adapter: beginFill clears and refills it, load-more appends to it, and the
     * adapter is then notified.
     */
    private ArrayList<BaseModel> listData;

    private ProgressDialog mProgressDialog;

    /**
     * 1-based page counter used by refresh, load-more and the stale-response check; load-more
     * raises it before requesting and lowers it again on failure, so the next attempt asks for the
     * same page.
     */
    private int page_to_load = 1;

    /**
     * Total page count from the last parsed response; it stays 0 until the first page parses, so
     * any load-more before that goes straight to setNoMore.
     */
    private int page_all = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("خدمات قابل ارائه");

        listData = new ArrayList<>();

        mRecyclerView = (XRecyclerView) findViewById(R.id.XRecyclerView);

        // Non-cancelable dialog that stays up until the first beginFill callback dismisses it,
        // whether or not the response parsed.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("در حال بارگذاری");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        // Roughly one column per 500dp of width, rounded: a 1200dp-wide screen gives round(2.4) =
        // 2 columns, and a 360dp phone gives round(0.72) = 1.
        int columns = Math.round(dpWidth / 500);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(18);
        mRecyclerView.setLoadingMoreProgressStyle(18);

        // Page 1 is requested before the loading listener is attached.
        beginFill(page_to_load);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and rebuilds the whole list through
                // beginFill.
                page_to_load = 1;
                beginFill(page_to_load);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the check, so page_to_load already names the page this request
                // will fetch.
                page_to_load++;
                if (page_to_load <= page_all) {
                    if (CONST.isNetworkAvailable(getApplicationContext())) {
                        // Captured so the callback can tell whether page_to_load has moved on
                        // since this request was sent.
                        final int page = page_to_load;
                        Ion.with(getApplicationContext())
                                .load(getURL(page_to_load))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        // A refresh or a later load-more changed page_to_load
                                        // while this request was in flight, so this response is
                                        // dropped.
                                        if (page != page_to_load) {
                                            return;
                                        }
                                        // A null result means the request failed; undoing the
                                        // increment makes the next load-more ask for this page
                                        // again.
                                        if (result == null) {
                                            page_to_load--;
                                            mRecyclerView.loadMoreComplete();
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONArray jsonArray = jsonObject.getJSONArray
                                                    ("posts");
                                            // Updated from every response, so the stop condition
                                            // follows the server's current page count.
                                            page_all = jsonObject.getInt("pages");

                                            for (int index = 0; index < jsonArray.length(); index++) {
                                                JSONObject post_obj = jsonArray.getJSONObject(index);
                                                BaseModel model = new BaseModel();
                                                model.setID(post_obj.getInt("id"));
                                                Log.d(CONST.APP_DEBUG, "ID: " + post_obj.getInt("id"));
                                                model.setDescription(post_obj.getString("content"));
                                                model.setTitle(post_obj.getString("title"));
                                                if (post_obj.has("attachments")) {
                                                    JSONArray image_array = post_obj.getJSONArray("attachments");
                                                    // setFeature_img is called once per attachment in
                                                    // order, so the last attachment's url is the last
                                                    // one handed to the model.
                                                    for (int j = 0; j < image_array.length(); j++) {
                                                        model.setFeature_img(image_array.getJSONObject
                                                                (j).getString("url"));
                                                    }
                                                }
                                                listData.add(model);
                                                Log.d(CONST.APP_DEBUG, "Size:" + listData.size());
                                            }
                                            mRecyclerView.loadMoreComplete();
                                            // The adapter was built over listData itself, so
                                            // appending and notifying is enough to show the new
                                            // rows.
                                            mAdapter.notifyDataSetChanged();
                                        } catch (JSONException exc) {
                                            exc.printStackTrace();
                                            page_to_load--;
                                            mRecyclerView.loadMoreComplete();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را بررسی کنید", Toast.LENGTH_LONG).show();
                        // Without a network the screen closes and MainActivity.showRoot is called
                        // instead of loading.
                        finish();
                        MainActivity.showRoot();
                    }
                } else {
                    // Past the last page, so the list shows its no-more state; page_to_load stays
                    // above page_all, and later load-more calls land here until a refresh resets
                    // it.
                    mRecyclerView.setNoMore(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads one page and replaces listData with its posts, used both for the first load and for
     * pull-to-refresh; it ends the refresh indicator on success, null result and parse failure
     * alike.
     */
    private void beginFill(int current_page) {
        if (CONST.isNetworkAvailable(this)) {
            Ion.with(this)
                    .load(getURL(current_page))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Dismissed on every completion, failures included, so the blocking
                            // dialog cannot stay up.
                            mProgressDialog.dismiss();
                            if (result == null) {
                                mRecyclerView.refreshComplete();
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                                page_all = jsonObject.getInt("pages");
                                // Cleared only after the posts array and page count have parsed,
                                // so a response missing either leaves the current list on screen.
                                listData.clear();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject post_obj = jsonArray.getJSONObject(index);
                                    BaseModel model = new BaseModel();
                                    model.setID(post_obj.getInt("id"));
                                    Log.d(CONST.APP_DEBUG, "ID: " + post_obj.getInt("id"));
                                    model.setDescription(post_obj.getString("content"));
                                    model.setTitle(post_obj.getString("title"));
                                    if (post_obj.has("attachments")) {
                                        JSONArray image_array = post_obj.getJSONArray("attachments");
                                        for (int j = 0; j < image_array.length(); j++) {
                                            model.setFeature_img(image_array.getJSONObject(j).getString("url"));
                                        }
                                    }
                                    listData.add(model);
                                }
                                // Each successful fill builds a fresh adapter through fillRecycler
                                // rather than notifying the old one.
                                fillRecycler(listData);
                                mRecyclerView.refreshComplete();
                            } catch (JSONException exc) {
                                exc.printStackTrace();
                                mRecyclerView.refreshComplete();
                            }

                        }
                    });
        } else {
            Toast.makeText(this, "اتصال اینترنت خود را بررسی کنید", Toast.LENGTH_LONG).show();
            finish();
            MainActivity.showRoot();
        }
    }

    /**
     * Wraps the list in a new adapter, registers the tap handler and attaches the adapter, so
     * mAdapter always refers to the adapter that is on screen.
     */
    private void fillRecycler(ArrayList<BaseModel> listData) {
        mAdapter = new AppBaseAdapter(listData);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Offset by one for the header row XRecyclerView places before the items: tapping
                // position 1 opens item 0.
                BaseModel model = mAdapter.getBaseModel(position - 1);

                Intent i = new Intent(ServiceActivity.this, SingleNews.class);
                // String.valueOf turns a null field into the text "null", which SingleNews tests
                // for before loading the image.
                i.putExtra("TITLE", String.valueOf(model.getTitle()));
                i.putExtra("ITEM_ID", String.valueOf(model.getID()));
                i.putExtra("ITEM_CONTENT", String.valueOf(model.getDescription()));
                i.putExtra("ITEM_IMAGE", String.valueOf(model.getFeature_img()));
                startActivity(i);
                Log.d(CONST.APP_DEBUG, "Model: " + model.getTitle());

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshing(false);
    }

    /**
     * The page number goes into the query string as is: page 3 ends the URL with "&page=3".
     */
    private String getURL(int page) {
        return "http://service-portal.example/api/get_recent_posts?post_type=portfolio&page=" + page;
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
        // Runs whenever this screen stops, including when another activity such as SingleNews
        // covers it.
        MainActivity.showRoot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showRoot();
    }
}
