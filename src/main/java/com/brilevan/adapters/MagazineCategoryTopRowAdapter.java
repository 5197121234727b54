/*
 * Drives a RecyclerView row of magazine category tabs, each a text label from
 * magazine_category_top_row with an underline view beneath it. onBindViewHolder names the tab,
 * styles it from the model's selected flag, and wires a tap that reports the category id and
 * position through MagazineListChangerInterface. The adapter never changes the selected flags
 * itself. The highlight follows whatever the models hold at the next bind, so the host updates the
 * flags and rebinds to move it.
 */
package com.brilevan.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.MagazineCategoryDataModel;

import java.util.ArrayList;

public class MagazineCategoryTopRowAdapter extends RecyclerView.Adapter<MagazineCategoryTopRowAdapter.ViewHolder> {

    ArrayList<MagazineCategoryDataModel> magazineCategoryList = new ArrayList<>();
    Context context;

    /**
     * Set by setOnClickInterface; while it is null, tapping a tab does nothing.
     */
    MagazineListChangerInterface magazineListChangerInterface;

    public MagazineCategoryTopRowAdapter(ArrayList<MagazineCategoryDataModel> magazineCategoryList, Context context) {
        this.magazineCategoryList = magazineCategoryList;
        this.context = context;
    }

    @NonNull
    @Override
    public MagazineCategoryTopRowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_category_top_row, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull MagazineCategoryTopRowAdapter.ViewHolder holder, final int position) {
        final MagazineCategoryDataModel magazineCategoryDataModel = magazineCategoryList.get(position);

        // The tab label comes from getStationName on the category model.
        holder.magazineCategoryTopNameTv.setText(magazineCategoryDataModel.getStationName());

        holder.magazineCategoryTopNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (magazineListChangerInterface != null) {
                    // Passes getVideoStationId as the category id argument, together with the
                    // tab's adapter position captured at bind time.
                    magazineListChangerInterface.changeMagazineList(magazineCategoryDataModel.getVideoStationId(), position);
                }
            }
        });

        // isSelected() true shows the underline with a #2c2c2c background, and
        // false hides it with a #ff3a00 background. Both branches set both values, since a
        // recycled holder would otherwise keep the previous tab's look.
        if (magazineCategoryDataModel.isSelected()){
            holder.lineView.setVisibility(View.VISIBLE);
            holder.magazineCategoryTopNameTv.setBackgroundColor(Color.parseColor("#2c2c2c"));
        }else {
            holder.lineView.setVisibility(View.GONE);
            holder.magazineCategoryTopNameTv.setBackgroundColor(Color.parseColor("#ff3a00"));
        }

        // Logs the selected flag at error level on every bind, so it appears in logcat even when
        // lower levels are filtered out.
        Log.e("sub category", "video sub category :: " + magazineCategoryDataModel.isSelected());

    }


    @Override
    public int getItemCount() {
        return magazineCategoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //        magazine category row elements initialization
        TextView magazineCategoryTopNameTv;
        /**
         * Underline beneath the label. It switches between VISIBLE and GONE, so a hidden line
         * takes no layout space.
         */
        View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            magazineCategoryTopNameTv = itemView.findViewById(R.id.magazine_category_top_tv);
            lineView = itemView.findViewById(R.id.magazine_bottom_view);
        }
    }

    public interface MagazineListChangerInterface {
        void changeMagazineList(String categoryId, int position);
    }

    public void setOnClickInterface(MagazineListChangerInterface magazineListChangerInterface) {
        this.magazineListChangerInterface = magazineListChangerInterface;
    }

}
