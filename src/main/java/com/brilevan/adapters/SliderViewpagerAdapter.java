package com.brilevan.adapters;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilevan.MyFragment;
import com.brilevan.MyLinearLayout;
import com.brilevan.R;
import com.brilevan.SliderFunctions;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.views.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter for the slider, which also acts as its page transformer. The page count is the
 * size of its own category, which getNowPlayingCategoryIndex finds.
 */
public class SliderViewpagerAdapter extends FragmentPagerAdapter implements
        ViewPager.PageTransformer {
    public final static float BIG_SCALE = 1.0f;
    public final static float DIFF_SCALE = BIG_SCALE - 0.6f;
    public final static float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;
    private float scale;
    private FragmentManager fm;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private SliderFunctions context;
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.0f;
    /**
     * This initializer runs before the constructor body, so PAGES is already set before the
     * constructor makes its own call.
     */
    int categoryIndex = getNowPlayingCategoryIndex();
    JSONArray SubCategories;
    public JSONObject category;
    /**
     * This pager's page count. SliderFunctions.PAGES is shared by the pagers of every screen, and
     * the newest one sets it.
     */
    private int pages;

    public SliderViewpagerAdapter(SliderFunctions context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context = context;
        getNowPlayingCategoryIndex();
    }


    @Override
    public Fragment getItem(int position) {
        // make the first pager bigger than others
        if (position == SliderFunctions.FIRST_PAGE)
            scale = BIG_SCALE;
        else
            scale = SMALL_SCALE;

        // Keeps the index in 0..pages-1. With pages at 0 the modulo would throw
        // ArithmeticException, but getCount then returns 0.
        position = position % pages;
        return MyFragment.newInstance(context, position, scale);
    }

    @Override
    public int getCount() {
        Log.d("Count", "Total Count is: "+pages);
        return pages;
    }
    public void onStationChange(){
        getNowPlayingCategoryIndex();
        Log.d("Count", "onStationChange (Total Count is): "+pages);
    }

    @Override
    public void transformPage(View page, float position) {

        MyLinearLayout myLinearLayout = page.findViewById(R.id.root);

        // Example: position 0.5 gives 1 - 0.4 * 0.5 = 0.8, and position -1 gives 0.6. Beyond ±2.5
        // the result would be negative, so it is clamped to 0.
        float scale = position > 0 ? (1 - DIFF_SCALE * position) : (1 + DIFF_SCALE
                * position);

        if (scale < 0) scale = 0;
        myLinearLayout.setScaleBoth(scale);



        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(MIN_ALPHA);

        } else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Example: a 1000x500 page at |position| >= 0.2 has scaleFactor 0.8, so vertMargin =
            // 50, horzMargin = 100, and it shifts 75 px toward the centre.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // Alpha runs from 0 at scaleFactor 0.8 to 1 at 1.0. Position 0.1 gives 0.9, so alpha
            // is 0.5. Pages at |position| >= 0.2 are fully transparent.
            page.setAlpha(MIN_ALPHA
                    + (scaleFactor - MIN_SCALE)
                    / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            // This page is way off-screen to the right.
            page.setAlpha(MIN_ALPHA);

        }




    }

    /**
     * Finds the category whose id equals the categoryId of onAppStartJsonObject, keeps its
     * subCategories and sets pages and PAGES. It returns 0 when nothing matches, leaving both
     * unchanged. An entry that throws JSONException is skipped.
     */
    public int getNowPlayingCategoryIndex() {

        for (int x = 0 ; x < ConstantsClass.Categories.length(); x++){
            try {
                 category = ConstantsClass.Categories.getJSONObject(x);
                 if (HomeActivity.onAppStartJsonObject.getString("categoryId").equals(category.getString("id"))){
                     SubCategories = category.getJSONArray("subCategories");
                     SliderFunctions.PAGES = SubCategories.length();
                     pages = SubCategories.length();
                     Log.d("SliderViewPagerAdapter", "SliderFunctions.PAGES: " + SliderFunctions.PAGES);
                     return x;
                 }

             } catch (JSONException e) {
                e.printStackTrace();
             }
        }

        return 0;
    }

    public int getNowPlaingChannelIndex(){
        for (int x = 0; x < SubCategories.length(); x++){

        }



        return 0;
    }
}
