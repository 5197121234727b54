/*
 * Sends review requests for one item through the shared Volley queue. getReview asks show_rating
 * for the list and builds CommentDataDataModel objects from it. sendReview posts to send_rating
 * and, on success, calls getReview again so the list shows the new entry. Both send the
 * constructor's id and type together with BRadio2.api_key, and the activity's class decides which
 * player screen gets the list.
 */
package com.brilevan.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.dataModels.CommentDataDataModel;
import com.brilevan.views.ExoPlayerActivity;
import com.brilevan.views.YouTubePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reviews of one video or live stream (type and id), shown by the player screen it was given.
 */
public class ReviewRequest {

    private static final String TAG = "ReviewRequest";
    private Context context;
    private Activity activity;
    private String type;
    private String id;

    public ReviewRequest(Context context, Activity activity, String type, String id) {
        this.context = context;
        this.activity = activity;
        this.type = type;
        this.id = id;
    }

    /**
     * Loads the reviews and hands them to the screen's comment list, on the main thread.
     */
    public void getReview() {
        Map<String, String> params = new HashMap<>();
        // A null id or type is sent as an empty string rather than left out.
        params.put("stationId", id == null ? "" : id);
        params.put("type", type == null ? "" : type);
        params.put("apiKey", BRadio2.api_key);
        post(ConstantsClass.show_rating, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than 1 leaves the list on screen as it is.
                    if (jsonObject.getInt("code") != 1) {
                        return;
                    }
                    ArrayList<CommentDataDataModel> reviews = new ArrayList<>();
                    JSONArray commentArr = jsonObject.getJSONArray("commentArr");
                    for (int i = 0; i < commentArr.length(); i++) {
                        JSONObject object = commentArr.getJSONObject(i);
                        // An entry missing any of the five fields throws, and the JSONException
                        // drops the whole list, not just that entry.
                        reviews.add(new CommentDataDataModel(object.getString("name"), object.getString("time"),
                                object.getString("text"), object.getString("image"), object.getString("rating")));
                    }
                    // The answer can arrive after the screen has closed; a finishing screen gets
                    // nothing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Any activity other than YouTubePlayerActivity sends its list to
                    // ExoPlayerActivity. Both take it through static methods, not through this
                    // activity instance.
                    if (activity instanceof YouTubePlayerActivity) {
                        YouTubePlayerActivity.youTubeReviewRv(reviews);
                    } else {
                        ExoPlayerActivity.exoPlayerReviewRv(reviews);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "getReview: " + e);
                }
            }
        });
    }

    /**
     * Posts a review, then reloads the list.
     */
    public void sendReview(String rating, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("stationId", id == null ? "" : id);
        params.put("ratings", rating);
        params.put("comment", comment);
        params.put("apiKey", BRadio2.api_key);
        params.put("type", type == null ? "" : type);
        post(ConstantsClass.send_rating, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is shown whatever the code; optString avoids a throw when the
                    // answer has no message.
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("code") == 1) {
                        // Reloading on success is the only way the new review reaches the list.
                        getReview();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "sendReview: " + e);
                }
            }
        });
    }

    private void post(String endpoint, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, ConstantsClass.base_url + endpoint, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body. Network and server errors are
                // only logged, so the screen is never told.
                return params;
            }
        };
        BRadio2.requestQueue.add(request);
    }
}
