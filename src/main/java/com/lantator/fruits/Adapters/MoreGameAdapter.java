/*
 * Shows each game's name and an icon whose drawable resource id is stored as decimal text in the
 * model, reusing a recycled row when one is given.
 */
package com.lantator.fruits.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantator.fruits.Models.MoreGameModel;
import com.lantator.fruits.R;

import java.util.List;

public class MoreGameAdapter extends ArrayAdapter<MoreGameModel> {

    private Context context;
    private List<MoreGameModel> moreGameModels;

    public MoreGameAdapter(Context context, int resource, List<MoreGameModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.moreGameModels = objects;
    }

    @Override
    public int getCount() {
        // Counts the list given at construction, the same one getView indexes.
        return moreGameModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            row = inflater.inflate(R.layout.row_moregame, parent, false);
        }
        MoreGameModel moreGameModel = moreGameModels.get(position);

        if (moreGameModel != null) {
            TextView name = row.findViewById(R.id.rowName);
            ImageView icon = row.findViewById(R.id.rowIcon);

            name.setText(moreGameModel.getName());
            // The icon text must parse as an int resource id; anything else makes Integer.parseInt
            // throw NumberFormatException.
            icon.setImageResource(Integer.parseInt(moreGameModel.getIcon()));

        }
        return row;
    }
}
