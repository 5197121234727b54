/*
 * Backs a RecyclerView of magazine articles. It binds each MagazineDataModel's title, description,
 * published date and Picasso thumbnail into a magazine_item_row. A tap on the row root opens
 * MagazineLoaderWebViewActivity with the article's URL, description, title and type as extras, but
 * only after setMagazineInterface has supplied a non-null listener. getItemCount writes the list
 * size to logcat on every call.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.MagazineDataModel;
import com.brilevan.views.MagazineLoaderWebViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MagazineArticleAdapter extends RecyclerView.Adapter<MagazineArticleAdapter.ViewHolder> {

    /**
     * Null until setMagazineInterface runs. The click handler tests it before opening the article
     * page.
     */
    private MagazineInterface magazineInterface;
    private ArrayList<MagazineDataModel> MagazineList;
    private Context mContext;

    public MagazineArticleAdapter(ArrayList<MagazineDataModel> magazineList, Context mContext) {
        MagazineList = magazineList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Final so the click listener reads this article's fields when the tap arrives.
        final MagazineDataModel magazineDataModel = MagazineList.get(position);
        holder.magazineTitleTv.setText(magazineDataModel.getName());
        holder.magazineDescriptionTv.setText(magazineDataModel.getDescription());
        holder.magazineDateTv.setText(magazineDataModel.getMagazinePublishedDate());
        // placeholder_videos shows until the image arrives. fit() waits for the ImageView to be
        // measured, and centerInside() keeps the whole image within it.
        Picasso.get().load(magazineDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder_videos)
                .fit()
                .centerInside()
                .into(holder.magazineThumbnailIv);

        holder.magazineRowRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no MagazineInterface set, the tap does nothing. With one set, the page is
                // opened directly from here rather than through the interface's method.
                if (magazineInterface != null) {
                    Intent intent = new Intent(mContext, MagazineLoaderWebViewActivity.class);
                    // The receiving activity reads these under the magazineURL,
                    // magazineDescription, magazineTitle and magazineType keys.
                    intent.putExtra("magazineURL", magazineDataModel.getMagazineUrl());
                    intent.putExtra("magazineDescription", magazineDataModel.getDescription());
                    intent.putExtra("magazineTitle", magazineDataModel.getName());
                    intent.putExtra("magazineType", magazineDataModel.getType());
                    mContext.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        // RecyclerView can call getItemCount many times during layout and updates, so this debug
        // line repeats often.
        Log.d("magazine adapter", " size of " + MagazineList.size());

        return MagazineList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //        magazine row elements initialization

        ConstraintLayout magazineRowRootLayout;
        ImageView magazineThumbnailIv;
        TextView magazineTitleTv, magazineDescriptionTv, magazineDateTv;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            magazineRowRootLayout = itemView.findViewById(R.id.magazine_row_root_layout);
             magazineThumbnailIv = itemView.findViewById(R.id.magazine_thumbnail_iv);
            magazineTitleTv = itemView.findViewById(R.id.magazine_title_tv);
            magazineDescriptionTv = itemView.findViewById(R.id.magazine_description_tv);
            magazineDateTv = itemView.findViewById(R.id.magazine_date_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Callback type for the hosting screen, registered through setMagazineInterface. It takes the
     * adapter position of an article.
     */
    public interface MagazineInterface{
        void changeArticleFromCategory(int position);
    }

    public void setMagazineInterface(MagazineInterface magazineInterface){
        this.magazineInterface =magazineInterface;
    }
}
