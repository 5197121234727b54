/*
 * Builds the vertical list of home-screen sections, where each row shows a header title, a
 * horizontal nested list of that section's items, a "see all" button and a banner ad card.
 * onBindViewHolder makes a fresh SectionListDataAdapter and horizontal LinearLayoutManager for
 * each row, then scrolls that row to a remembered position kept in ConstantsClass. The row
 * matching the radio manager's current categoryId uses channel_current_position, and every other
 * row uses its own entry in channel_positions. The context must be a HomeActivity, because this
 * adapter and the nested adapter both cast it and read its radioManager.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.dataModels.SectionDataModel;
import com.brilevan.dataModels.SingleItemModel;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.SeeAllActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {


    private static final String TAG = "RV-DataAdapter:";
    private ArrayList<SectionDataModel> dataList;
    public Context mContext;
    Intent intent;
    private HomeActivity homeActivity;
    /**
     * Overwritten on every bind, so it only ever refers to the layout manager of the row bound
     * most recently.
     */
    LinearLayoutManager linearLayoutManager;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        mContext = context;
        // Throws ClassCastException when the context is not a HomeActivity.
        homeActivity = (HomeActivity) mContext;
    }



    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int i) {
        ItemRowHolder holder;
        // Inflated with a null root, so the root layout_ attributes of subcategory_row are not
        // resolved against the parent RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_row, null);
        holder = new ItemRowHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {
        {
            String sectionName = dataList.get(i).getHeaderTitle();

            SectionDataModel singleSectionItems = dataList.get(i);
            // A null section skips all binding, so a recycled holder keeps whatever the previous
            // section put in it.
            if (singleSectionItems != null) {


                final String headerid = dataList.get(i).getHeaderId();
                String headertitle = dataList.get(i).getHeaderTitle();
                ArrayList<SingleItemModel> itemsInSection = dataList.get(i)
                        .getAllItemsInSection();


                itemRowHolder.itemTitle.setText(sectionName);

                // A new nested adapter is made on each bind, so the horizontal list keeps no
                // scroll state of its own; the scrollToPosition calls below restore it.
                SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, itemsInSection);


                itemRowHolder.recycler_view_list.setHasFixedSize(true);
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                itemRowHolder.recycler_view_list.setLayoutManager(linearLayoutManager);
                // The horizontal child takes no part in nested scrolling with the vertical parent.
                ViewCompat.setNestedScrollingEnabled(itemRowHolder.recycler_view_list, false);
                itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
                try {
                    // The header id is compared ignoring case. In the matching row, a stored
                    // position of 5 scrolls there, but 0 to 2 leaves the row at its start. Other
                    // rows need channel_positions to hold an entry at index i. A missing
                    // "categoryId" throws JSONException, which is caught below and skips the
                    // scroll.
                    if (homeActivity.radioManager.getCurrentJsonObject() != null && homeActivity.radioManager.getCurrentJsonObject().getString("categoryId").equalsIgnoreCase(headerid)) {
                        if(ConstantsClass.channel_current_position > 2)
                            linearLayoutManager.scrollToPosition(ConstantsClass.channel_current_position);
                    } else {
                        linearLayoutManager.scrollToPosition(ConstantsClass.channel_positions.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Records the tapped row index before the delayed start of
                            // SeeAllActivity.
                            CommonFunctions.setseeallcategory(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Handler() binds to the looper of the click thread. SeeAllActivity starts
                        // 500 ms later with the extra source=see_all.
                        new Handler().postDelayed(() -> {
                            intent = new Intent(mContext, SeeAllActivity.class);
                            intent.putExtra("source", "see_all");
                            mContext.startActivity(intent);
                        }, 500);
                    }
                });

                //Load Ad Image using Glide Library.
                Glide.with(mContext)
                        .load(singleSectionItems.getAdImgUrl())
                        .placeholder(R.drawable.ad_placeholder)
                        .into(itemRowHolder.adImage);

                //Handle banner ad clicks.
                itemRowHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The redirect link is parsed into a Uri and sent as ACTION_VIEW, so
                        // whichever installed activity handles that URI opens it.
                        String url = singleSectionItems.getRedirectLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    }
                });

                //Check ad type and hide ad root layout
                if (singleSectionItems.getmType() == 0){
                    // A type of 0 hides the ad card with GONE so it takes no space, and any other
                    // value shows it. Both branches are needed because holders are recycled.
                    itemRowHolder.adRootLayout.setVisibility(View.GONE);
                } else {
                    itemRowHolder.adRootLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected RecyclerView recycler_view_list;

        protected TextView btnMore;
        public ImageView adImage;
        public CardView adRootLayout;


        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.recycler_view_list = view
                    .findViewById(R.id.recycler_view_list);
            this.btnMore = view.findViewById(R.id.see_all_tv);
            this.adImage = itemView.findViewById(R.id.addImageView);
            this.adRootLayout = itemView.findViewById(R.id.ad_root_layout);
        }

    }


}
