/*
 * Binds UX feature detail entries to rows of the ux_list_detail_item layout, reusing rows through
 * a ViewHolder kept in each row's tag. Each bind sets a colored background behind the icon, parsed
 * from the item's color string, and loads the icon through the base class's loadBitmap. It also
 * sets a headline in a fixed dark gray and the body text, and shows a footer only when its text is
 * non-empty. The text frame's minimum height comes from the item's imageHeight.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class UXFeatueDetailListAdapter extends AbstractImageCacheAdapter {
    private List<UxDetailItem> items;
    private LayoutInflater layoutInflater;

    public UXFeatueDetailListAdapter(List<UxDetailItem> items, Context context) {
        setItems(items);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#ff8800", or getView throws
     * IllegalArgumentException; imageHeight is passed to setMinimumHeight, which takes pixels.
     */
    public static class UxDetailItem {
        public String icon;
        public String color;
        public String headline;
        public String text;
        public String footer;
        public int categoryIndex;
        public int imageHeight;
    }

    /**
     * categoryIndex is copied from the item on every bind; textview and footer are reached only by
     * direct field access.
     */
    public static class ViewHolder {
        View iconview;
        TextView headline;
        TextView text;
        private int categoryIndex;
        ImageView icon;
        RelativeLayout textview;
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
    public UxDetailItem getItem(int index) {
        return getItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to particular entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.ux_list_detail_item, null);

            // instance holder and accociate to the view
            holder = new ViewHolder();
            holder.headline = (TextView) convertView.findViewById(R.id.ux_details_list_item_headline);
            holder.text = (TextView) convertView.findViewById(R.id.ux_details_list_item_text);
            holder.footer = (TextView) convertView.findViewById(R.id.ux_details_list_item_footer);
            holder.iconview = convertView.findViewById(R.id.ux_details_list_item_content_frame);
            holder.textview = (RelativeLayout) convertView.findViewById(R.id.ux_details_list_item_text_frame);
            // The setter and the direct assignments above write the same kind of package-visible
            // fields; either form fills the holder.
            holder.setIcon((ImageView) convertView.findViewById(R.id.ux_details_list_item_icon));

            convertView.setTag(holder);
        } else {
            // reuse holder instance
            holder = (ViewHolder) convertView.getTag();
        }

        final UxDetailItem item = getItem(position);

        // Reset on every bind because a recycled row still carries the minimum height of the item
        // it showed before.
        holder.textview.setMinimumHeight(item.imageHeight);
        // A new ColorDrawable is built on each bind from the parsed color.
        ColorDrawable currentColor = new ColorDrawable(Color.parseColor(item.color));
        holder.iconview.setBackgroundDrawable(currentColor);
        // Passes an empty key with the icon source; this adapter answers true to loadImagesAsync.
        loadBitmap("", item.icon, holder.icon, holder.icon.getContext());
        holder.categoryIndex = item.categoryIndex;
        holder.headline.setText(item.headline);
        FontUtil.styleView(holder.headline);
        holder.headline.setTextColor(Color.parseColor("#333333"));
        holder.text.setText(item.text);
        FontUtil.styleView(holder.text);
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
        return convertView;
    }

    public List<UxDetailItem> getItems() {
        return items;
    }

    public void setItems(List<UxDetailItem> paramItems) {
        items = paramItems;
    }

    @Override
    protected boolean loadImagesAsync() {
        // Answers true, unlike the trainings adapter.
        return true;
    }

}
