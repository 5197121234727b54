/*
 * Finds channels and their categories in the static JSON that ConstantsClass holds, by id or by
 * position, and offers small helpers the screens share: a connectivity check, a favourite check
 * and filling the player bar. Every look-up goes through findIn, which scans one category's
 * "subCategories". findChannel and findCategory walk all categories with it and stop at the first
 * match, so when an id appears twice the earlier category wins. Categories are searched before the
 * "banner" array of FullResult, whose entries have the same "subCategories" shape.
 */
package com.brilevan.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Look-ups in the loaded channel data (ConstantsClass.Categories) and small helpers the screens
 * share. A channel is one entry of a category's "subCategories".
 */
public class CommonFunctions {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, the same as having no active network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The channel object with this id, from the categories or else from the banners.
     */
    public static JSONObject getSubCategoryJsonObject(String id) throws JSONException {
        JSONObject channel = findChannel(ConstantsClass.Categories, id);
        if (channel == null && ConstantsClass.FullResult != null) {
            channel = findChannel(ConstantsClass.FullResult.optJSONArray("banner"), id);
        }
        if (channel == null) {
            // Failure is reported as a JSONException, not as null, so callers must catch it.
            throw new JSONException("No channel with id " + id);
        }
        return channel;
    }

    /**
     * Makes the category of home section "section" the one SeeAllActivity shows.
     */
    public static void setseeallcategory(int section) throws JSONException {
        // Home section i is category i, because HomeActivity.setupSections makes one section per
        // category in order. An index outside the array throws JSONException.
        ConstantsClass.SeeAllCategoryObject = ConstantsClass.Categories.getJSONObject(section);
    }

    /**
     * The position of the channel in its category, 0 when it is not found.
     */
    public static int getSubCategoryIndex(String id) {
        // Only categories are searched here, not banners. A banner-only channel therefore gets 0,
        // just like the first channel of a category.
        JSONObject category = findCategory(id);
        if (category != null) {
            JSONArray channels = category.optJSONArray("subCategories");
            for (int i = 0; i < channels.length(); i++) {
                if (channels.optJSONObject(i).optString("id").equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The id of the category holding the channel, null when it is not found.
     */
    public static String getCategoryId(String subCategoryId) {
        JSONObject category = findCategory(subCategoryId);
        // optString gives empty text, not null, when the category has no "id".
        return category == null ? null : category.optString("id");
    }

    /**
     * The id of the channel at this position of the category, null when there is none.
     */
    public static String getSubCategoryIdByIndex(String categoryId, int index) {
        for (int i = 0; ConstantsClass.Categories != null && i < ConstantsClass.Categories.length(); i++) {
            JSONObject category = ConstantsClass.Categories.optJSONObject(i);
            if (category.optString("id").equals(categoryId)) {
                // optJSONObject yields null for a negative or too large index, and that becomes
                // the null result. For example, index 5 in a category of 5 channels gives null.
                JSONObject channel = category.optJSONArray("subCategories").optJSONObject(index);
                return channel == null ? null : channel.optString("id");
            }
        }
        return null;
    }

    /**
     * The channel's id as the server knows it (the "id" of its object).
     */
    public static String getSubCategoryId(String id) throws JSONException {
        // The object was matched on this same "id", so the result equals the argument. What the
        // call adds is the JSONException thrown when no category or banner holds the channel.
        return getSubCategoryJsonObject(id).getString("id");
    }

    public boolean isInFavourite(String id) {
        JSONArray favourites = ConstantsClass.Favourites_JsonArray;
        // A null id or an unloaded favourites list gives false.
        for (int i = 0; id != null && favourites != null && i < favourites.length(); i++) {
            if (id.equals(favourites.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the channel in the player bar with the playing looks (play_40, "Pause", the gif).
     */
    public void PlaySubStation(Context context, JSONObject channel, TextView categoryName, TextView name,
                               ImageButton playPause, ImageView image, ImageView gif, ImageView play, TextView playPauseText) {
        // optString gives empty text for a missing field, so a partial channel still fills the
        // bar.
        categoryName.setText(channel.optString("categoryName"));
        name.setText(channel.optString("name"));
        // The placeholder shows while the image loads, and again if loading fails.
        Glide.with(context)
                .load(channel.optString("image"))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .into(image);
        playPause.setImageResource(R.drawable.play_40);
        play.setImageResource(R.drawable.play_40);
        playPauseText.setText("Pause");
        Glide.with(context).load(R.drawable.player).asGif().crossFade().into(gif);
        gif.setVisibility(View.VISIBLE);
    }

    private static JSONObject findChannel(JSONArray categories, String id) {
        for (int i = 0; categories != null && i < categories.length(); i++) {
            // Entries that are not objects become null, and findIn returns null for them, so they
            // are skipped.
            JSONObject channel = findIn(categories.optJSONObject(i), id);
            if (channel != null) {
                return channel;
            }
        }
        return null;
    }

    private static JSONObject findCategory(String subCategoryId) {
        for (int i = 0; ConstantsClass.Categories != null && i < ConstantsClass.Categories.length(); i++) {
            if (findIn(ConstantsClass.Categories.optJSONObject(i), subCategoryId) != null) {
                return ConstantsClass.Categories.optJSONObject(i);
            }
        }
        return null;
    }

    /** The channel with this id among the category's (or banner's) channels, or null. */
    private static JSONObject findIn(JSONObject category, String id) {
        JSONArray channels = category == null ? null : category.optJSONArray("subCategories");
        for (int j = 0; channels != null && j < channels.length(); j++) {
            JSONObject channel = channels.optJSONObject(j);
            // The stored id's equals is called, so a null id argument never matches.
            if (channel != null && channel.optString("id").equals(id)) {
                return channel;
            }
        }
        return null;
    }
}
