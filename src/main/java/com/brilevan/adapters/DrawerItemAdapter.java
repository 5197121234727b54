package com.brilevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilevan.R;
import com.brilevan.dataModels.DrawerItemsDataModel;

/**
 * Drawer rows, one icon and one title per entry, shown in the order of the array given to the
 * constructor.
 */
public class DrawerItemAdapter extends ArrayAdapter<DrawerItemsDataModel> {


    Context mContext;
    int layoutResourceId;
    DrawerItemsDataModel drawerItemsDataModel[] = null;

    public DrawerItemAdapter(Context mContext, int layoutResourceId, DrawerItemsDataModel[] drawerItemsDataModels) {
        super(mContext, layoutResourceId, drawerItemsDataModels);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.drawerItemsDataModel = drawerItemsDataModels;
    }

    /**
     * mContext must be an Activity, because the row inflater is taken from it by cast; any other
     * Context throws ClassCastException here.
     */
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        /*The returned rowView is a view group responsible to hold views
        * (show the specific icon or text name in this case)
        * according to the given layoutResourceId with the help of layoutInflater*/

        View rowView = ((Activity) mContext).getLayoutInflater()
                .inflate(layoutResourceId, parent, false);
        ImageView imgIcon = rowView.findViewById(R.id.imageViewIcon);
        TextView txtTitle = rowView.findViewById(R.id.textViewName);
        // position indexes the constructor's array directly, so it must stay below that array's
        // length.
        DrawerItemsDataModel dataModel = drawerItemsDataModel[position];
        // icon is a drawable resource id, not an image URL.
        imgIcon.setImageResource(dataModel.icon);
        txtTitle.setText(dataModel.name);

        return rowView;
    }
}
