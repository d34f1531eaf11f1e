/*
 * Shows city rows with each name's Java escape sequences decoded and its numeric id beside it, and
 * offers type-ahead filtering and selection by row position. The backing list is the caller's
 * list, which remove and each published filter result change in place. Every filter pass searches
 * a copy taken at construction, so matches always come from the full starting set.
 */
package com.lantator.fruits.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantator.fruits.Models.CityModel;
import com.lantator.fruits.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class CityAdapter extends ArrayAdapter<CityModel> {
    private List<CityModel> list;
    /**
     * Snapshot of the starting cities; clear and add on the adapter change the backing list, not
     * this copy.
     */
    private List<CityModel> filterItems;
    /**
     * Holds only selected positions; a deselected position is deleted, so get returns its default
     * false for it.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private List<CityModel> suggestions;

    public CityAdapter(Context context, int textViewResourceId, List<CityModel> cityModelsList) {
        super(context, textViewResourceId, cityModelsList);
        this.list = cityModelsList;
        filterItems = new ArrayList<CityModel>(cityModelsList); // Important to make a clone
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout v  = (RelativeLayout) convertView;
        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
            v = (RelativeLayout) layoutInflater.inflate(R.layout.row_iller, null);
        }

        TextView city = v.findViewById(R.id.tvRowIlName);
        TextView id = v.findViewById(R.id.tvRowIlId);

        // Names are stored with Java escape sequences; decoding here yields the same text that
        // remove and the filter compare against.
        city.setText(StringEscapeUtils.unescapeJava(getItem(position).getName()));
        id.setText(getItem(position).getId()+"");

        return v;
    }

    public void remove(String object) {
        // Walks from the end so removing index i does not shift items still to be checked; every
        // city whose decoded name equals the argument is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--)
            if (StringEscapeUtils.unescapeJava(list.get(i).getName()).equals(object)) list.remove(i);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A position never set reads as false, so the first toggle selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }


    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The unescaped name, as getView shows it.
            return StringEscapeUtils.unescapeJava(((CityModel) resultValue).getName());
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {
                // A new list each pass, so the results that publishResults still reads stay whole.
                suggestions = new ArrayList<>();
                for (CityModel city : filterItems) {
                    // Case-insensitive substring test on the decoded name: "an" matches both
                    // "Ankara" and "Adana".
                    if(StringEscapeUtils.unescapeJava(city.getName()).toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(city);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives results with count 0, which publishResults ignores.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CityModel> filterList = (ArrayList<CityModel>) results.values;
            // With no match, the list on screen is left as it was rather than emptied; otherwise
            // it is replaced by the suggestions.
            if(results != null && results.count > 0) {
                clear();
                for (CityModel model : filterList) {
                    add(model);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

}
