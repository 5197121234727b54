/*
 * Shows the horizontal list of station items inside one home-screen section, with a name, a
 * Glide-loaded image and a play icon for each cell. The icon is tinted one color when the item's
 * id matches the "id" of the radio manager's current JSON object, and another color otherwise.
 * Tapping a cell stores its position in ConstantsClass.channel_current_position, which
 * RecyclerViewDataAdapter reads to restore the row's scroll. The tap then looks up the item's JSON
 * by id and passes it to HomeActivity.setPlayLogo. The context must be a HomeActivity.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.dataModels.SingleItemModel;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.views.HomeActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    /**
     * Replaced on each tap, so it holds the JSON of the item tapped last.
     */
    JSONObject playobject = new JSONObject();
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    HomeActivity homeActivity;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        homeActivity = (HomeActivity) mContext;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_row_item, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        final SingleItemModel singleItem = itemsList.get(i);
        final String category = singleItem.getCategory();
        holder.tvTitle.setText(singleItem.getName());
        Glide.with(mContext).load(singleItem.getUrl()).placeholder(R.drawable.placeholder).centerCrop().into(holder.itemImage);
        holder.subcategoryRowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the lookup, so the position is kept even when the lookup throws
                // JSONException.
                ConstantsClass.channel_current_position = i;
                try {
                    playobject = CommonFunctions.getSubCategoryJsonObject(singleItem.getID());
                    homeActivity.setPlayLogo(playobject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });

        // When there is no current object, no color filter is set at all, so a recycled icon keeps
        // its previous tint.
        if (homeActivity.radioManager.getCurrentJsonObject() != null) {
            try {
                // Ids are compared ignoring case. A missing "id" key throws JSONException, which
                // is caught and leaves the tint unchanged.
                if (homeActivity.radioManager.getCurrentJsonObject().getString("id").equalsIgnoreCase(singleItem.getID())) {
                    holder.playIconSubcategoryIv.setColorFilter(Color.parseColor("#FF6600"));
                } else {
                    holder.playIconSubcategoryIv.setColorFilter(Color.parseColor("#ffffff"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;

        protected ImageView itemImage;
        protected ImageView adsImage;
        RelativeLayout subcategoryRowRoot;
        protected ImageView playIconSubcategoryIv;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.itemImage = view.findViewById(R.id.itemImage);
            subcategoryRowRoot = itemView.findViewById(R.id.itemcell);
            playIconSubcategoryIv = view.findViewById(R.id.play_icon_subcategory_iv);


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

}
