/*
 * Opens an HttpURLConnection for the URL and writes the body only for POST. It reads the whole
 * answer from the input or error stream and parses it as one JSON object.
 */
package com.brilevan.Utils;

import android.util.Log;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON requests, for callers already off the main thread (AsyncTask).
 */
public class JSONParser {

    private static final String TAG = "JSONParser";

    public JSONParser() {
    }

    /**
     * Sends the entity's text as a JSON body and returns the JSON answer. When the request or the
     * answer fails, the result is an empty object, so a caller's getInt("code") throws
     * JSONException rather than NullPointerException.
     */
    public JSONObject makeHttpRequest(String url, String method, StringEntity body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Both values are in milliseconds: connecting and each read may wait up to 15 seconds
            // before an IOException ends the request.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A GET, or a POST with a null body, sends no body and no Content-Type header.
            if (body != null && "POST".equalsIgnoreCase(method)) {
                byte[] bytes = EntityUtils.toString(body).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // Codes of 400 and above are read from the error stream, so a JSON error answer from
            // the server is still returned. getErrorStream can give null; the loop then reads
            // nothing, and the empty text fails to parse, which yields the empty object.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return new JSONObject(new String(answer.toByteArray(), "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "makeHttpRequest " + url + ": " + e);
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
