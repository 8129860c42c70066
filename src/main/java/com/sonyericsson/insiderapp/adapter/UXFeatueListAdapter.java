/*
 * Binds UX feature entries to rows of the ux_list_item layout, reusing rows through a ViewHolder
 * kept in each row's tag. Each bind resets the icon frame to a white background, loads the item's
 * icon through the base class's loadBitmap, and styles the headline and body text. It shows the
 * footer only when its text is non-empty. Unlike the detail adapter, it sets no per-item color or
 * minimum height.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class UXFeatueListAdapter extends AbstractImageCacheAdapter {
    private List<UxFeatureItem> items;
    private LayoutInflater layoutInflater;

    public UXFeatueListAdapter(List<UxFeatureItem> items, Context context) {
        setItems(items);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * getView reads icon, headline, text, footer and categoryIndex from each entry.
     */
    public static class UxFeatureItem {
        public String icon;
        public String color;
        public String headline;
        public String text;
        public String footer;
        public int categoryIndex;
    }

    /**
     * Caches the row's child views, found once at inflation, so binding a recycled row needs no
     * lookups.
     */
    public static class ViewHolder {
        View iconview;
        TextView headline;
        TextView text;
        private int categoryIndex;
        ImageView icon;
        TextView footer;

        public View getIconview() {
            return iconview;
        }

        public void setIconview(View iconview) {
            this.iconview = iconview;
        }

        public TextView getHeadline() {
            return headline;
        }

        public void setHeadline(TextView headline) {
            this.headline = headline;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }

        public int getCategoryIndex() {
            return categoryIndex;
        }

        public void setCategoryIndex(int categoryIndex) {
            this.categoryIndex = categoryIndex;
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public UxFeatureItem getItem(int index) {
        return getItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.ux_list_item, null);

            // instance holder and accociate to the view
            holder = new ViewHolder();

            holder.headline = (TextView) convertView.findViewById(R.id.ux_details_list_item_headline);
            holder.text = (TextView) convertView.findViewById(R.id.ux_details_list_item_text);
            holder.iconview = convertView.findViewById(R.id.ux_details_list_item_content_frame);
            holder.footer = (TextView) convertView.findViewById(R.id.ux_details_list_item_footer);
            holder.setIcon((ImageView) convertView.findViewById(R.id.ux_details_list_item_icon));

            convertView.setTag(holder);
        } else {
            // reuse holder instance
            holder = (ViewHolder) convertView.getTag();
        }

        final UxFeatureItem item = getItem(position);

        // Set on every bind so a recycled row cannot keep a background set on it elsewhere.
        holder.iconview.setBackgroundColor(Color.WHITE);
        String footerText = item.footer;
        // Only the exact empty string hides the footer; any other value, null included, makes it
        // visible.
        if (!"".equals(footerText)) {
            holder.footer.setVisibility(View.VISIBLE);
            holder.footer.setText(footerText);
            FontUtil.styleView(holder.footer);
        }else{
            holder.footer.setVisibility(View.GONE);
        }

        // Passes an empty key with the icon source; this adapter answers true to loadImagesAsync.
        loadBitmap("", item.icon, holder.icon, holder.icon.getContext());

        // Copied so code holding the row can read the entry's category through getCategoryIndex.
        holder.categoryIndex = item.categoryIndex;
        holder.headline.setText(item.headline);
        FontUtil.styleView(holder.headline);

        holder.text.setText(item.text);
        FontUtil.styleView(holder.text);
        return convertView;
    }

    public List<UxFeatureItem> getItems() {
        return items;
    }

    public void setItems(List<UxFeatureItem> paramItems) {
        items = paramItems;
    }

    @Override
    protected boolean loadImagesAsync() {
        return true;
    }

}
