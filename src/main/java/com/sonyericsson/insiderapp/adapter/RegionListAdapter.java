/*
 * Shows Region names in the country selector list and highlights the row chosen through
 * setSelected. selectedIndex starts at -1, meaning no selection, which hides both the active and
 * inactive markers. Once an index is set, the selected row shows the active marker with white
 * text, and every other row fades in its inactive marker. Rows are recycled through a ViewHolder
 * kept in the view tag, and each bind records the region id in it.
 */
package com.sonyericsson.insiderapp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.model.Region;

import java.util.List;

public class RegionListAdapter extends BaseAdapter {
    private List<Region> items;
    private LayoutInflater layoutInflater;
    /**
     * -1 means nothing is selected; any other value is compared with the row position in getView.
     */
    private int selectedIndex = -1;

    public RegionListAdapter(List<Region> items,
            LayoutInflater layoutInflater) {
        super();
        this.items = items;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Region getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.country_selector_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView)convertView.findViewById(R.id.country_selector_list_item_text);
            viewHolder.inactive = convertView.findViewById(R.id.country_selector_list_inactive);
            viewHolder.active = convertView.findViewById(R.id.country_selector_list_active);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Region item = getItem(position);
        viewHolder.text.setText(item.getName());
        // The text color is reset on every bind because a recycled row may still carry the white
        // color set for the selected row.
        viewHolder.text.setTextColor(Color.parseColor("#444444"));

        // Marker handling runs only when the layout has an active view. Only active is
        // null-checked, so a layout that has it must also contain the inactive view.
        if (viewHolder.active != null) {
            viewHolder.active.setVisibility(View.INVISIBLE);
            if (selectedIndex == -1) {
                viewHolder.inactive.setVisibility(View.INVISIBLE);
            } else if (selectedIndex != position) {
                viewHolder.inactive.setVisibility(View.VISIBLE);
                // The fade-in restarts every time an unselected row is bound, including rebinding
                // while scrolling.
                Animation animation = AnimationUtils.loadAnimation(convertView.getContext(), android.R.anim.fade_in);
                viewHolder.inactive.startAnimation(animation);
            } else {
                viewHolder.text.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.active.setVisibility(View.VISIBLE);
                viewHolder.inactive.setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(convertView.getContext(), android.R.anim.fade_in);
                viewHolder.active.startAnimation(animation);
            }
        }
        // The region id is stored in the holder for code that receives the row view.
        viewHolder.regionId = item.getRegionId();
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        View active;
        View inactive;
        public int regionId;
    }

    public static class CountryListItem {
        private String key;
        private String text;

        public CountryListItem() {
            super();
        }
        /**
         * The no-argument constructor leaves both key and text null; this one sets both.
         */
        public CountryListItem(String key, String text) {
            super();
            this.key = key;
            this.text = text;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getKey() {
            return key;
        }

        public void setText(String text) {
            this.text = text;
        }
        public String getText() {
            return text;
        }
    }

    /**
     * Only stores the index; rows show the new selection when they are next bound.
     */
    public void setSelected(int index) {
        selectedIndex = index;
    }
}
