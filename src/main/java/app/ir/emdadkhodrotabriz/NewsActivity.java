/*
 * Shows a paged list of news posts, fetched as JSON over HTTP with Ion, in an XRecyclerView grid.
 * onCreate sizes the grid, shows a blocking progress dialog and calls beginFill for page 1.
 * beginFill rebuilds listData and, through fillRecycler, creates a new adapter and click handler;
 * pull-to-refresh calls it again, while scrolling to the end appends the next page in onLoadMore.
 * listData, page_to_load and page_all are shared by these paths, and page_all is only known once a
 * response has been parsed. Tapping a post opens SingleNews with its fields as string extras, and
 * leaving the screen calls MainActivity.showRoot.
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

public class NewsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private XRecyclerView mRecyclerView;
    private AppBaseAdapter mAdapter;
    /**
     * Posts currently shown: cleared and refilled by beginFill, appended to by onLoadMore, and the
     * same list is passed to the adapter in fillRecycler.
     */
    private ArrayList<BaseModel> listData;
    private ProgressDialog mProgressDialog;

    /**
     * Page number requested most recently; onRefresh sets it back to 1 and onLoadMore raises it
     * before each request.
     */
    private int page_to_load = 1;
    /**
     * Total page count from the last parsed response's "pages" field; it stays 0 until the first
     * response is parsed.
     */
    private int page_all = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("اخبار و رویداد");
        listData = new ArrayList<>();
        mRecyclerView = (XRecyclerView) findViewById(R.id.XRecyclerView);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("در حال بارگذاری");
        mProgressDialog.setCancelable(false);
        // The user can't cancel the dialog, and it stays up until the first beginFill callback
        // dismisses it.
        mProgressDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // one grid column per 500dp of screen width
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        // Example: 1080 px at density 3 is 360 dp, and 360 / 500 = 0.72 rounds to 1 column; a 1280
        // dp wide screen gives 2.56, which rounds to 3 columns.
        int columns = Math.round(dpWidth / 500);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(18);
        mRecyclerView.setLoadingMoreProgressStyle(18);
        beginFill(1);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, and beginFill then replaces listData
                // instead of appending to it.
                page_to_load = 1;
                beginFill(page_to_load);
            }

            @Override
            public void onLoadMore() {
                page_to_load++;
                // Example with pages = 3: successive load-mores request pages 2 and 3, and the
                // next one raises page_to_load to 4, which fails this test and ends paging through
                // setNoMore.
                if (page_to_load <= page_all) {
                    if (CONST.isNetworkAvailable(getApplicationContext())) {
                        final int page = page_to_load;
                        Ion.with(getApplicationContext())
                                .load(getURL(page_to_load))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        // A reply that a refresh has overtaken is dropped. Ion
                                        // signals failure through e with a null result: the list is
                                        // left as it is, and the next load-more asks for this page
                                        // again.
                                        if (page != page_to_load) {
                                            return;
                                        }
                                        if (result == null) {
                                            page_to_load--;
                                            mRecyclerView.loadMoreComplete();
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                                            // page_all is reread on every page, so a change in the
                                            // server's total takes effect on the next load-more.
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
                                                    for (int imageIndex = 0; imageIndex < image_array.length(); imageIndex++) {
                                                        // Each attachment url is passed to setFeature_img in
                                                        // array order, so the model keeps whatever the
                                                        // setter holds after the last one.
                                                        model.setFeature_img(image_array.getJSONObject(imageIndex).getString("url"));
                                                    }
                                                }
                                                listData.add(model);
                                                Log.d(CONST.APP_DEBUG, "Size:" + listData.size());
                                            }
                                            // mAdapter is only created in fillRecycler, so this
                                            // path relies on a first fill having completed.
                                            mRecyclerView.loadMoreComplete();
                                            mAdapter.notifyDataSetChanged();
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            page_to_load--;
                                            mRecyclerView.loadMoreComplete();
                                        }

                                    }
                                });
                    } else {
                        Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را بررسی کنید", Toast.LENGTH_LONG).show();
                        finish();
                        MainActivity.showRoot();
                    }
                } else {
                    mRecyclerView.setNoMore(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Requests one page and, when the response parses, rebuilds the whole list from it: listData
     * is cleared, refilled from "posts", passed to a new adapter by fillRecycler, and the refresh
     * indicator is stopped. Without a network connection it shows a toast and finishes the
     * activity. A failed request or a JSON error only stops the refresh indicator.
     */
    private void beginFill(int page) {
        if (CONST.isNetworkAvailable(this)) {
            Ion.with(this)
                    .load(getURL(page))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The dialog is dismissed before the null check, so a failed first
                            // load doesn't leave the blocking dialog on screen.
                            mProgressDialog.dismiss();
                            if (result == null) {
                                mRecyclerView.refreshComplete();
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                                page_all = jsonObject.getInt("pages");
                                // a fresh fill replaces the previously loaded posts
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
                                        for (int imageIndex = 0; imageIndex < image_array.length(); imageIndex++) {
                                            model.setFeature_img(image_array.getJSONObject(imageIndex).getString("url"));
                                        }
                                    }
                                    listData.add(model);
                                }
                                // Each fill builds a fresh adapter instead of notifying the
                                // existing one.
                                fillRecycler(listData);
                                mRecyclerView.refreshComplete();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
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
     * Creates the adapter over the given list, installs the item click handler and attaches the
     * adapter; it runs after each successful beginFill.
     */
    private void fillRecycler(ArrayList<BaseModel> listData) {
        mAdapter = new AppBaseAdapter(listData);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position 0 is the refresh header
                BaseModel model = mAdapter.getBaseModel(position - 1);
                Intent i = new Intent(NewsActivity.this, SingleNews.class);
                // String.valueOf turns the ID into decimal text and a null field into "null", so
                // SingleNews receives all four extras as strings.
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
     * Pages are numbered from 1, and only the page query value changes between requests.
     */
    private String getURL(int page) {
        return "http://news-portal.example/api/get_category_posts/?category_id=1&page=" + page;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The up button finishes the activity and shows MainActivity's root; any other item goes
        // to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                MainActivity.showRoot();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // showRoot runs whenever the activity stops, in addition to the calls from back and up
        // navigation.
        MainActivity.showRoot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showRoot();
    }
}
