/*
 * Builds one slider page, with the page index and scale carried in the arguments Bundle.
 * onCreateView finds the channel in ConstantsClass.Categories under the category that
 * HomeActivity.onAppStartJsonObject names, and fills in its name and picture. A tap is routed to
 * SliderFunctions.setPlayLogo1. The scale goes to the MyLinearLayout root, which draws the page
 * shrunk or grown about its centre.
 */
package com.brilevan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.views.HomeActivity;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the slider: the channel at "position" in the now-playing category. A tap plays it
 * through the screen's SliderFunctions.
 */
public class MyFragment extends Fragment {

    private static final String TAG = "MyFragment";

    /**
     * Set by newInstance; null for a fragment the system restored, which then uses its activity.
     */
    private SliderFunctions sliderFunctions;

    public static MyFragment newInstance(SliderFunctions sliderFunctions, int position, float scale) {
        MyFragment fragment = new MyFragment();
        fragment.sliderFunctions = sliderFunctions;
        // Position and scale go into the arguments rather than fields because the system keeps
        // arguments when it recreates the fragment; the listener field is lost then.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putFloat("scale", scale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_page, container, false);
        MyLinearLayout root = view.findViewById(R.id.root);
        root.setScaleBoth(getArguments().getFloat("scale"));
        ImageView image = view.findViewById(R.id.slider_page_image);
        TextView name = view.findViewById(R.id.slider_page_name);

        final JSONObject channel = getChannel(getArguments().getInt("position"));
        // With no channel the page keeps its bare layout and gets no click listener, so tapping it
        // does nothing.
        if (channel == null) return view;
        name.setText(channel.optString("name"));
        Glide.with(getContext()).load(channel.optString("image")).placeholder(R.drawable.placeholder).centerCrop().into(image);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A restored fragment has no listener of its own, so its activity must implement
                // SliderFunctions or this cast throws.
                SliderFunctions slider = sliderFunctions != null ? sliderFunctions : (SliderFunctions) getActivity();
                slider.setPlayLogo1(channel);
            }
        });
        return view;
    }

    /**
     * The channel at this index of the category of HomeActivity.onAppStartJsonObject, or null.
     */
    private static JSONObject getChannel(int position) {
        try {
            String categoryId = HomeActivity.onAppStartJsonObject.getString("categoryId");
            for (int i = 0; i < ConstantsClass.Categories.length(); i++) {
                JSONObject category = ConstantsClass.Categories.getJSONObject(i);
                if (categoryId.equals(category.getString("id"))) {
                    JSONArray subCategories = category.getJSONArray("subCategories");
                    // Example: a category with 2 sub-categories gives channels at positions 0 and
                    // 1, while position 2 gives null instead of a JSONException. A category id
                    // that matches nothing falls through to null as well.
                    return position < subCategories.length() ? subCategories.getJSONObject(position) : null;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getChannel: " + e);
        }
        return null;
    }
}
