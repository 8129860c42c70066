/*
 * Feeds a country picker list from a list of Country objects plus an optional Region row, using
 * one of two position layouts chosen by the isOtherRegion flag. getCount and getItem share the
 * same position mapping, and getView turns each mapped object into a row: null becomes a section
 * headline, a Country shows its name, and the Region shows its name. Each bound row records a ccLc
 * value in its ViewHolder, with sentinel values for rows that are not countries. The selection set
 * through setSelectedIndex is drawn as active and inactive overlays when rows are next bound.
 */
package com.sonyericsson.insiderapp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Region;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {

    private List<Country> items;

    private LayoutInflater layoutInflater;

    /**
     * Extra row placed after the countries when isOtherRegion is false; it adds one to the count
     * only when it is non-null.
     */
    private Region otherRegion;

    /**
     * Chooses the position mapping. When true, position 0 is a null headline and countries start
     * at position 1. When false, countries come first and otherRegion, if set, comes last.
     */
    private boolean isOtherRegion;

    /**
     * -1 means no row is selected; any other value is compared with the row position in getView.
     */
    private int selectedIndex = -1;

    /**
     * Instantiates a new country list adapter.
     *
     * @param items the items
     * @param otherRegion Other region the Region.
     * @param isOtherRegion the Flag.
     * @param layoutInflater the layout inflater
     */
    public CountryListAdapter(List<Country> items, Region otherRegion, boolean isOtherRegion, LayoutInflater layoutInflater) {
        this.items = items;
        this.layoutInflater = layoutInflater;
        this.otherRegion = otherRegion;
        this.isOtherRegion = isOtherRegion;
    }

    @Override
    public int getCount() {
        // Example with three countries: in the default mode with otherRegion set there are 4 rows,
        // and with otherRegion null there are 3; in other-region mode there are 4, with the
        // headline first.
        if (!isOtherRegion) {
            return otherRegion == null ? items.size() : items.size() + 1;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // In the default mode any position at or past items.size() maps to otherRegion; in
        // other-region mode position 2 maps to items.get(1).
        if (!isOtherRegion) {
            return position < items.size() ? items.get(position) : otherRegion;
        } else {
            return position == 0 ? null : items.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled, so the view lookups run once per inflated view and the holder travels
        // with the view in its tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.country_selector_list_item, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.country_selector_list_item_text);
            holder.headline = (TextView) convertView.findViewById(R.id.country_selector_list_item_headline);
            holder.arrow = (ImageView) convertView.findViewById(R.id.country_selector_list_arrow);

            holder.inactive = convertView.findViewById(R.id.country_selector_list_inactive);
            holder.active = convertView.findViewById(R.id.country_selector_list_active);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);

        // default style
        holder.headline.setVisibility(View.INVISIBLE);
        // Every visibility is reset before branching, because a recycled view may still show a
        // headline or another row's state.
        holder.text.setVisibility(View.VISIBLE);
        holder.arrow.setVisibility(View.VISIBLE);

        if (item == null) {
            // display section headline
            FontUtil.setTypewriterTypeface(holder.headline);

            holder.headline.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.INVISIBLE);

            // Sentinel marking a headline row; Country rows carry their own ccLc and the Region
            // row carries MAX_VALUE.
            holder.ccLc = Integer.MIN_VALUE;
        } else if (item instanceof Country) {
            holder.text.setText(((Country) item).getName());
            holder.ccLc = ((Country) item).getCcLc();
        } else if (item instanceof Region) {
            holder.text.setText(((Region) item).getName());

            holder.ccLc = Integer.MAX_VALUE;
        }

        // Selection overlays are styled only when the layout provides the inactive view. Text
        // colour is first reset to the default grey, because the view may be recycled.
        if (holder.inactive != null) {
            // default style
            holder.text.setTextColor(Color.parseColor("#444444"));
            holder.active.setVisibility(View.INVISIBLE);

            // no selection
            if (selectedIndex == -1) {
                holder.inactive.setVisibility(View.INVISIBLE);
            } else if (selectedIndex != position) {
                // inactive
                holder.inactive.setVisibility(View.VISIBLE);
            } else {
                // active
                holder.text.setTextColor(Color.parseColor("#ffffff"));
                holder.active.setVisibility(View.VISIBLE);
                holder.inactive.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Sets the selected index.
     *
     * @param selectedIndex
     *          the new selected index
     */
    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index; rows show it the next time getView binds them.
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        TextView text;
        TextView headline;
        ImageView arrow;

        View inactive;
        View active;

        /** Set ccLc to MIN_VALUE for section headers and Integer.MAX_VALUE for "Other region" item */
        public int ccLc;
    }
}
