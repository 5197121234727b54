/*
 * Supplies rows to an AdapterView from LanguageDataModel entries, each showing a language name and
 * id in the language_list layout. getView reuses recycled rows and keeps the looked-up TextViews
 * in a ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilevan.R;
import com.brilevan.dataModels.LanguageDataModel;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<LanguageDataModel> {

    private int lastPosition = -1;

    /**
     * Caches a row's two TextViews. It is set as the row view's tag at inflation and read back
     * when the row is reused.
     */
    private static class ViewHolder{

        TextView languageName;
        TextView languageId;
    }

    private ArrayList<LanguageDataModel> dataSet;
    Context mContext;

    public LanguageAdapter(ArrayList<LanguageDataModel> data, Context context) {
        super(context, R.layout.language_list, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LanguageAdapter.ViewHolder holder;
        View result;

        LanguageDataModel languageDataModel = getItem(position);

        // A null convertView means no recycled row is available, so a new row is inflated and
        // tagged. Otherwise the existing tag already holds the matching ViewHolder.
        if (convertView == null){
            holder = new LanguageAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.language_list, parent, false);
            holder.languageName = convertView.findViewById(R.id.language_name);
            holder.languageId = convertView.findViewById(R.id.language_id);
            result = convertView;
            convertView.setTag(holder);
        } else{
            holder = (LanguageAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }
        holder.languageName.setText(languageDataModel.getLanguageName());
        holder.languageId.setText(languageDataModel.getLanguageId());
        return result;
    }
}
