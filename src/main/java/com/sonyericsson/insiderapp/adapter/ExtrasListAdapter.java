/*
 * Shows a phone's extras as rows of headline, text, thumbnail and optional footer, backed by a
 * list of the nested ExtrasItem data objects. Every thumbnail is loaded through the inherited
 * loadBitmap under the single phone key passed to the constructor, because items carry no key of
 * their own. Each bound ViewHolder records that phone key and the item's extra ID, and getters
 * expose them to code that reads the row's tag.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

/**
 * Adapter for the extras list of a phone.
 */
public class ExtrasListAdapter extends AbstractImageCacheAdapter {

    /**
     * May be null; getCount then reports 0, so getItem and getView are not asked for any row.
     */
    private List<ExtrasItem> items;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Product key used for every thumbnail load and copied into each row holder.
     */
    private String phoneKey;

    /**
     * Instantiates a new extras list adapter.
     *
     * @param items
     *            the items
     * @param phoneKey
     *            the product key of the phone
     * @param context
     *            the context
     */

    public ExtrasListAdapter(List<ExtrasItem> items, String phoneKey, Context context) {
        setItems(items);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.phoneKey = phoneKey;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing, so an adapter built before its data
        // arrives shows no rows.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public ExtrasItem getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.product_details_list_item, null);

            holder = new ViewHolder();
            holder.headline = (TextView) convertView.findViewById(R.id.product_details_list_item_headline);
            holder.text = (TextView) convertView.findViewById(R.id.product_details_list_item_text);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.product_details_list_item_icon);
            holder.footer = (TextView) convertView.findViewById(R.id.product_details_list_item_footer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExtrasItem bean = getItem(position);
        holder.headline.setText(bean.getHeadline());
        FontUtil.styleView(holder.headline);
        holder.text.setText(bean.getText());
        FontUtil.styleView(holder.text);
        // The thumbnail is loaded under the adapter's phone key, not under anything on the item.
        loadBitmap(phoneKey, bean.getThumbnail(), holder.thumbnail, context);

        String footer = bean.getFooter();

        // The footer is hidden only for an exactly empty string; any other value, including null,
        // takes the visible branch.
        if (!"".equals(footer)) {
            holder.footer.setVisibility(View.VISIBLE);
            holder.footer.setText(footer);
            FontUtil.styleView(holder.footer);
        } else {
            holder.footer.setVisibility(View.GONE);
        }

        // Both values are rewritten on each bind so a recycled row always reports the item it
        // currently shows.
        holder.phoneKey = phoneKey;
        holder.extraId = bean.getExtraId();

        return convertView;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<ExtrasItem> getItems() {
        return items;
    }

    /**
     * Sets the items.
     *
     * @param items
     *            the new items
     */
    public void setItems(List<ExtrasItem> items) {
        this.items = items;
    }

    /**
     * Always true for this adapter; what this changes about loadBitmap is decided inside
     * AbstractImageCacheAdapter.
     */
    @Override
    protected boolean loadImagesAsync() {
        return true;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /**
         * Extra ID of the item last bound to this row.
         */
        String extraId;

        /**
         * Phone key of the adapter that last bound this row.
         */
        String phoneKey;

        /** The thumbnail image ImageView. */
        ImageView thumbnail;

        /** The headline TextView. */
        TextView headline;

        /** The text TextView. */
        TextView text;

        /** The footer TextView. */
        public TextView footer;

        /**
         * Gets the extra id.
         *
         * @return the extra id
         */
        public String getExtraId() {
            return extraId;
        }

        /**
         * Gets the phone key.
         *
         * @return the phone key
         */
        public String getPhoneKey() {
            return phoneKey;
        }
    }

    /**
     * The Class ExtrasItem.
     */
    public static class ExtrasItem {

        /**
         * Plain data fields: thumbnail is the image reference passed to loadBitmap, and footer
         * decides whether the footer line is shown.
         */
        private String thumbnail;
        private String headline;
        private String text;
        private String extraId;
        private String footer;

        /**
         * Leaves every field null; a row built from it shows a visible empty footer, because null
         * is not the empty string.
         */
        public ExtrasItem() {
            // Default constructor
        }

        /**
         * Arguments are stored as given, with no checks; pass "" as the footer to hide the footer
         * line.
         */
        public ExtrasItem(String thumbnail, String headline, String text, String extraId, String footer) {
            this.thumbnail = thumbnail;
            this.headline = headline;
            this.text = text;
            this.extraId = extraId;
            this.footer = footer;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getExtraId() {
            return extraId;
        }

        public void setExtraId(String extraId) {
            this.extraId = extraId;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

    }

}
