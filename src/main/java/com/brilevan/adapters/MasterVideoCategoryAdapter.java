/*
 * Shows master video categories in a RecyclerView, each a cover image with rounded corners and a
 * title from video_main_category_row. The listener comes in through the constructor. Tapping a
 * cover sends the category id and position to that listener, and the title colour marks the
 * category whose isSelected flag is set.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.MasterVideoCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MasterVideoCategoryAdapter extends RecyclerView.Adapter<MasterVideoCategoryAdapter.ViewHolder> {


    private ArrayList<MasterVideoCategory> categoryList = new ArrayList<>();
    /**
     * May be null. The click handler checks it, so passing null gives covers that ignore taps.
     */
    private VideoMainCategoryInterface mInterface;
    private Context mContext;

    public MasterVideoCategoryAdapter(Context context, VideoMainCategoryInterface mInterface, ArrayList<MasterVideoCategory> categoryList) {
        this.mInterface = mInterface;
        this.categoryList = categoryList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_main_category_row, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MasterVideoCategory masterVideoCategory = categoryList.get(position);

        holder.categoryName.setText(masterVideoCategory.getName());
        // RoundedCornersTransformation(12, 0, ALL) rounds all four corners with radius 12 and no
        // margin. No placeholder or fit is requested, so the image is drawn at its loaded size.
        Picasso.get()
                .load(masterVideoCategory.getImage())
                .transform(new RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.categoryCover);

        holder.categoryCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterface != null) {
                    mInterface.onVideoMainCategoryClickListener(masterVideoCategory.getId(), position);
                }
            }
        });

        // Both branches set a colour because a recycled holder would otherwise keep the previous
        // category's tint. Orange marks the selected category and white marks the rest.
        if (masterVideoCategory.isSelected()) {
            holder.categoryName.setTextColor(mContext.getResources().getColor(R.color.orange_color));
        } else {
            holder.categoryName.setTextColor(mContext.getResources().getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryCover;
        TextView categoryName;

        public ViewHolder(View view) {
            super(view);

            categoryCover = view.findViewById(R.id.video_main_category_row_cover);
            categoryName = view.findViewById(R.id.video_main_category_row_title);
        }
    }

    /**
     * Implemented by the screen holding this list and passed to the constructor.
     */
    public interface VideoMainCategoryInterface {

        void onVideoMainCategoryClickListener(String categoryId, int position);
    }
}
