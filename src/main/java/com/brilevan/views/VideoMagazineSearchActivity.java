/*
 * Searches either magazines or videos, depending on the SEARCH_TYPE intent extra, and lists the
 * results in one RecyclerView. onCreate reads that extra before init(), because init() uses it to
 * attach either the magazine adapter or the video adapter, each backed by its own list field. When
 * the keyboard's search action fires, onMagazineSearch or onVideoSearch empties that list and
 * POSTs the query through the shared Volley queue. The reply is parsed into data models and
 * appended to the same list the adapter already holds. Both searches share the progress bar, the
 * result label and the no-result label.
 */
package com.brilevan.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.Prefs;
import com.brilevan.adapters.MagazineArticleAdapter;
import com.brilevan.adapters.VideoContentAdapter;
import com.brilevan.dataModels.MagazineDataModel;
import com.brilevan.dataModels.VideosDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMagazineSearchActivity extends AppCompatActivity implements MagazineArticleAdapter.MagazineInterface, VideoContentAdapter.VideoGalleryInterface {

    public static final String TAG = "VideoMagazineSearchActivity";
    private ImageView backArrow;
    private RecyclerView magazineVideoRv;
    private TextView searchResultTv;
    private EditText searchEdt;
    /**
     * Backing list handed to the magazine adapter in init(); it is cleared and refilled in place
     * on each search, so the adapter sees new items without being replaced.
     */
    private ArrayList<MagazineDataModel> mMagazineDataModelsList = new ArrayList<>();
    private MagazineArticleAdapter mMagazineArticleAdapter;
    private ProgressBar mProgressBar;
    /**
     * Read from the launching intent; "MAGAZINE" (any case) selects magazine mode and every other
     * value selects video mode.
     */
    private String searchType;
    private TextView noResultTv;
    private VideoContentAdapter mVideoContentAdapter;
    /**
     * Backing list for the video adapter, cleared and refilled in place by onVideoSearch just like
     * the magazine list.
     */
    private ArrayList<VideosDataModel> mVideosDataModelsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_search);
        // Must come before init(), which branches on searchType when choosing the adapter.
        searchType=getIntent().getStringExtra("SEARCH_TYPE");
        init();
    }

    private void init() {
        backArrow = findViewById(R.id.toolbar_back_arrow);
        magazineVideoRv = findViewById(R.id.magazine_result_rv);
        searchResultTv = findViewById(R.id.search_result_for_tv);
        searchEdt = findViewById(R.id.search_magazine_edt);
        mProgressBar = findViewById(R.id.progress_bar_magazine_search);
        noResultTv = findViewById(R.id.no_result_tv);
        // Both labels start empty so no message shows until the first search runs.
        searchResultTv.setText("");
        noResultTv.setText("");
        magazineVideoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        magazineVideoRv.setItemAnimator(new DefaultItemAnimator());

        // Only one adapter is created, so only the matching search method can run; the editor
        // listener below uses the same test to choose between them.
        if(searchType.equalsIgnoreCase("MAGAZINE"))
        {
            mMagazineArticleAdapter = new MagazineArticleAdapter(mMagazineDataModelsList, this);
            magazineVideoRv.setAdapter(mMagazineArticleAdapter);
            mMagazineArticleAdapter.notifyDataSetChanged();
            mMagazineArticleAdapter.setMagazineInterface(this);
        }
        else
        {
            // Magazine mode keeps the edit text's existing hint; only video mode changes it.
            searchEdt.setHint("Search videos...");
            mVideoContentAdapter = new VideoContentAdapter(mVideosDataModelsList, this);
            mVideoContentAdapter.setVideoGalleryInterface(this);
            magazineVideoRv.setAdapter(mVideoContentAdapter);
        }


        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action starts a query; returning false for other actions lets
                // the edit text handle them as usual.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchType.equalsIgnoreCase("MAGAZINE")) {
                        onMagazineSearch(searchEdt.getText().toString());
                    }
                    else
                    {
                        onVideoSearch(searchEdt.getText().toString());
                    }
                    // The keyboard is hidden after the request is queued, so the results list is
                    // not covered while the reply loads.
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // Tapping the right compound drawable clears the search text
        searchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, so a tap counts when its
                // raw x lies within that drawable's width of the view's right edge. For example,
                // with getRight() 1000 and a 60-pixel drawable, a release at x 950 clears the text
                // and returns true to consume the event. At x 900 the method returns false and the
                // touch goes on to normal editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEdt.getText().length() > 0) {
                        if (event.getRawX() >= (searchEdt.getRight() - searchEdt.getCompoundDrawables()[2].getBounds().width())) {
                            Log.e("Edit text", " edit text right drawable clicked");
                            searchEdt.setText("");
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
    }

    /**
     * Required by MagazineInterface; search results do not react to this callback.
     */
    @Override
    public void changeArticleFromCategory(int position) {

    }

    /**
     * The old results are cleared and the adapter notified before the request goes out, so stale
     * rows never sit beside new ones. The label is set here, so it shows the query even if the
     * request later fails.
     */
    public void onMagazineSearch(String searchParam) {
        noResultTv.setText("");
        searchResultTv.setText("Search Result for '" + searchParam + "'");
        mMagazineDataModelsList.clear();
        mMagazineArticleAdapter.notifyDataSetChanged();
        showProgressBar();

        String URL = ConstantsClass.base_url + ConstantsClass.search_magazines;
        RequestQueue requestQueue = BRadio2.requestQueue;
        // An earlier search still waiting for its reply would add its results to this one's.
        requestQueue.cancelAll(this);
        // Volley sends a POST whose body is form-encoded from getParams below, and it delivers
        // both listeners on the main thread, which is why they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Hiding the progress bar first means it is hidden on every reply path,
                        // whether that path ends in results, "No Result Found" or a parse error.
                        hideProgressBar();
                        // An empty body or a literal "[]" means no matches and takes the else
                        // branch instead of being parsed.
                        if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("[]")) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject singleObject = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key instead
                                    // of throwing, so a magazine with absent fields still produces
                                    // a row.
                                    String magazineId = singleObject.optString("_id");
                                    String magazineName = singleObject.optString("name");
                                    String magazineDescription = singleObject.optString("description");
                                    String magazineCategory = singleObject.optString("category");
                                    String magazineImage = singleObject.optString("streamImage");
                                    String magazineUrl = singleObject.optString("magazineUrl");
                                    String magazineType = singleObject.optString("type");
                                    String magazinePublishDate = singleObject.optString("publishDate");

                                    MagazineDataModel mMagazineDataModel = new MagazineDataModel(magazineId, magazineName, magazineDescription, magazineCategory,
                                            magazineImage, magazineType, magazineUrl, magazinePublishDate);
                                    mMagazineDataModelsList.add(mMagazineDataModel);
                                }
                                // A single notify after the loop refreshes the list once per reply
                                // rather than once per item.
                                mMagazineArticleAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON, or an element that is not an object, ends up
                                // here and shows "Server error" in the label without a toast.
                                noResultTv.setText("Server error");
                            }
                        } else {
                            noResultTv.setText("No Result Found");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure sets the same label text as a parse failure
                        // but also shows a toast.
                        noResultTv.setText("Server error");
                        hideProgressBar();
                        Log.d(TAG, "onMagazine error: " + error.getMessage());
                        Toast.makeText(VideoMagazineSearchActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The API key is read from Prefs each time Volley builds the body, along with the
                // query text captured from the method argument.
                params.put("apiKey", new Prefs(VideoMagazineSearchActivity.this).getUserApiKey());
                params.put("searchParam", searchParam);
                return params;
            }
        };
        // This tag is what cancelAll(this) matches, so a later search on this activity cancels
        // this request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Required by VideoGalleryInterface; search results do not react to this callback.
     */
    @Override
    public void changeVideoFromPlaylist(int position) {

    }

    /**
     * Follows the same steps as onMagazineSearch, with a different endpoint, model and parsing.
     */
    private void onVideoSearch(String searchParam) {
        noResultTv.setText("");
        searchResultTv.setText("Search Result for '" + searchParam + "'");
        mVideosDataModelsList.clear();
        mVideoContentAdapter.notifyDataSetChanged();
        showProgressBar();

        String URL = ConstantsClass.base_url + ConstantsClass.search_videos;
        RequestQueue requestQueue = BRadio2.requestQueue;
        // An earlier search still waiting for its reply would add its results to this one's.
        requestQueue.cancelAll(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        hideProgressBar();
                        if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("[]")) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject singleObject = jsonArray.getJSONObject(i);
                                    // Unlike the magazine parser, getString throws JSONException
                                    // when a key is missing, so one incomplete video sends the
                                    // reply to the catch block and shows "Server error".
                                    String id = singleObject.getString("_id");
                                    String videoName = singleObject.getString("name");
                                    String videoImage = singleObject.getString("streamImage");
                                    String videoStreamUrl = singleObject.getString("streamURL");
                                    String description = singleObject.getString("description");
                                    String category = singleObject.getString("category");
                                    String videoType = singleObject.getString("type");
                                    String videoLinkType = singleObject.getString("linkType");

                                    // The false flag and the whole response array are passed into
                                    // every model, so each item carries all the results returned
                                    // by this search.
                                    VideosDataModel mVideosDataModel = new VideosDataModel(id, videoName, videoStreamUrl, description, category,
                                            videoImage, videoLinkType, videoType, false, jsonArray);
                                    mVideosDataModelsList.add(mVideosDataModel);
                                }
                                mVideoContentAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                noResultTv.setText("Server error");
                            }
                        } else {
                            noResultTv.setText("No Result Found");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        noResultTv.setText("Server error");
                        hideProgressBar();
                        Log.d(TAG, "onVideo error: " + error.getMessage());
                        Toast.makeText(VideoMagazineSearchActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiKey", new Prefs(VideoMagazineSearchActivity.this).getUserApiKey());
                params.put("searchParam", searchParam);
                return params;
            }
        };
        // The tag matches the cancelAll(this) call above, so only the newest video search on this
        // activity keeps its request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
}
