/*
 * Wraps the app-data load and the favourite requests, all sent by post as form data to base_url
 * plus an endpoint on the shared Volley queue. Successful answers are written into ConstantsClass
 * statics. checkConnectivity replaces the whole app data and restarts the home screen, while the
 * favourite calls replace only the favourite list through setFavourites. The activity given to the
 * constructor starts the home screen and, when it implements SliderFunctions, has its favourite
 * button redrawn.
 */
package com.brilevan.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.SliderFunctions;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-data and favourite requests. Answers arrive on the main thread.
 */
public class VolleyRequest {

    private static final String TAG = "VolleyRequest";
    private Context context;
    private Activity activity;

    public VolleyRequest(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Loads the app data for the stored api key and language into ConstantsClass, then opens the
     * home screen in place of every open screen. Offline or on an error only a toast is shown.
     */
    public void checkConnectivity() {
        // Without a connection no request is made, so the stored app data stays unchanged.
        if (!CommonFunctions.isOnline(context)) {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
            return;
        }
        Prefs prefs = new Prefs(context);
        Map<String, String> params = new HashMap<>();
        // The api key and language come from Prefs, so the load uses what was saved even if
        // BRadio2.api_key holds something else.
        params.put("apiKey", prefs.getUserApiKey());
        params.put("languageId", prefs.getUserLanguageId());
        // The last argument is the toast for a failed request, so network errors read the same as
        // being offline.
        post(ConstantsClass.app_data, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A code of 1 is success; any other code shows the server's message and keeps
                    // the previous data.
                    if (jsonObject.getInt("code") == 1) {
                        ConstantsClass.FullResult = jsonObject.getJSONObject("result");
                        ConstantsClass.FullSettingsResult = jsonObject.getJSONObject("settings");
                        // The assignments run in order. If a later get throws, the earlier fields
                        // keep their new values and the home screen is not started.
                        ConstantsClass.Categories = ConstantsClass.FullResult.getJSONArray("category");
                        ConstantsClass.User_JsonObject = ConstantsClass.FullSettingsResult.getJSONObject("user");
                        ConstantsClass.Favourites_JsonArray = ConstantsClass.User_JsonObject.optJSONArray("favSubCategoryId");
                        // The user object may lack the list; an empty array spares callers a null
                        // check.
                        if (ConstantsClass.Favourites_JsonArray == null) {
                            ConstantsClass.Favourites_JsonArray = new JSONArray();
                        }
                        // The screens open were built on the old data: the new home replaces them all.
                        activity.startActivity(new Intent(activity, HomeActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        activity.finish();
                    } else {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "checkConnectivity: " + e);
                    Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
                }
            }
        }, "No Internet Connectivity");
    }

    /**
     * Refreshes the favourite channel ids from the server.
     */
    public void volleyFavouriteRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", BRadio2.api_key);
        // Passing null to post makes failures silent: only the log records them, and the old list
        // stays.
        post(ConstantsClass.favourites, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // getJSONArray throws when the list is missing, so a code-1 answer without
                        // it leaves the old favourites.
                        setFavourites(jsonObject.getJSONArray("favSubCategoryId"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "volleyFavouriteRequest: " + e);
                }
            }
        }, null);
    }

    public void volleyAddFavouriteRequest(String categoryId, String subCategoryId) {
        changeFavourite(ConstantsClass.add_favourite, categoryId, subCategoryId);
    }

    public void volleyRemoveFavouriteRequest(String categoryId, String subCategoryId) {
        changeFavourite(ConstantsClass.remove_favourite, categoryId, subCategoryId);
    }

    /**
     * Without a channel id, the request is for the channel that is playing; without a category
     * id, for the channel's category.
     */
    private void changeFavourite(String endpoint, String categoryId, String subCategoryId) {
        // Example: volleyAddFavouriteRequest(null, null) while a channel with id "x" plays sends
        // subCategoryId "x", together with the category CommonFunctions.getCategoryId finds for
        // it. With nothing playing, both go as empty strings.
        if (subCategoryId == null && RadioManager.getService() != null && RadioManager.with(context).getCurrentJsonObject() != null) {
            subCategoryId = RadioManager.with(context).getCurrentJsonObject().optString("id");
        }
        if (categoryId == null && subCategoryId != null) {
            categoryId = CommonFunctions.getCategoryId(subCategoryId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", BRadio2.api_key);
        params.put("categoryId", categoryId == null ? "" : categoryId);
        params.put("subCategoryId", subCategoryId == null ? "" : subCategoryId);
        post(endpoint, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        setFavourites(jsonObject.getJSONArray("favSubCategoryId"));
                        if (activity instanceof SliderFunctions) {
                            // The panel's favourite button shows the new state.
                            ((SliderFunctions) activity).changeFavColor();
                        }
                    }
                    // The toast runs for success and failure alike, after any favourite update.
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(TAG, "changeFavourite: " + e);
                }
            }
        }, "Server error");
    }

    /**
     * Keeps both copies in step: Favourites_JsonArray and the user object's favSubCategoryId point
     * to the same array, and a missing user object is created. Before the app data has loaded,
     * only Favourites_JsonArray changes.
     */
    private void setFavourites(JSONArray favourites) throws JSONException {
        ConstantsClass.Favourites_JsonArray = favourites;
        if (ConstantsClass.FullSettingsResult != null) {
            JSONObject user = ConstantsClass.FullSettingsResult.optJSONObject("user");
            if (user == null) {
                user = new JSONObject();
                ConstantsClass.FullSettingsResult.put("user", user);
            }
            user.put("favSubCategoryId", favourites);
            ConstantsClass.User_JsonObject = user;
        }
    }

    /**
     * A null errorToast means a failed request is only logged; otherwise that text is toasted with
     * the constructor's context.
     */
    private void post(String endpoint, final Map<String, String> params, Response.Listener<String> listener, final String errorToast) {
        StringRequest request = new StringRequest(Request.Method.POST, ConstantsClass.base_url + endpoint, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error);
                        if (errorToast != null) {
                            Toast.makeText(context, errorToast, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        BRadio2.requestQueue.add(request);
    }
}
