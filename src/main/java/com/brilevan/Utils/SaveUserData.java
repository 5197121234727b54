/*
 * Posts the user's name, email, Facebook user id and picture URL, with BRadio2.api_key, to the
 * save_user_details endpoint on the shared queue. It shows the server's message, or "Server error"
 * when the request fails. There is no callback, so the caller can't tell when the save is done.
 */
package com.brilevan.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the signed-in user's profile on the server.
 */
public class SaveUserData {

    private static final String TAG = "SaveUserData";

    /**
     * The context must stay usable until the answer comes, because both listeners toast with it.
     */
    public void saveUserDetailsServer(final Context context, String name, String email, String fbUserId, String pictureUrl) {
        final Map<String, String> params = new HashMap<>();
        params.put("apiKey", BRadio2.api_key);
        // Null values are sent as empty strings, so each of the four fields is always present in
        // the form.
        params.put("name", name == null ? "" : name);
        params.put("email", email == null ? "" : email);
        params.put("fbUserId", fbUserId == null ? "" : fbUserId);
        params.put("picture", pictureUrl == null ? "" : pictureUrl);

        StringRequest request = new StringRequest(Request.Method.POST, ConstantsClass.base_url + ConstantsClass.save_user_details,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when the answer has no message, and the catch only
                            // logs, so such an answer shows no toast.
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Log.e(TAG, "saveUserDetailsServer: " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error);
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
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
