/*
 * Lists SyncInfoGroupItem entries for choosing what to download; each row shows a label, a size
 * text and a checkbox image. The constructor loads three checkbox drawables and replaces them with
 * tablet variants on tablets. getView picks one drawable per row: the disabled one for disabled
 * items, otherwise on or off by the checked flag. Disabled rows are also greyed and show an extra
 * subtext line. Each bound ViewHolder keeps the item's disabled flag and file list, so code that
 * later gets the row view can read them from its tag without going back to the adapter.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.SyncInfoGroupItem;

import java.util.List;

/**
 * Adapter to show a list of product items for download selection.
 */
public class DownloadSelectionPhonesListAdapter extends BaseAdapter {

    private List<SyncInfoGroupItem> items;

    private LayoutInflater layoutInflater;

    private Drawable checkboxOn;

    private Drawable checkboxOff;

    /**
     * Shown for items that cannot be toggled; those greyed rows also carry the auto-download note.
     */
    private Drawable checkboxDisabled;


    /**
     * Instantiates a new download selection phones list Adapter.
     *
     * @param items
     *            the items
     * @param context
     *            the context
     */
    public DownloadSelectionPhonesListAdapter(List<SyncInfoGroupItem> items, Context context) {
        setItems(items);
        setLayoutInflater(LayoutInflater.from(context));

        this.checkboxOn = context.getResources().getDrawable(R.drawable.checkbox_on);
        this.checkboxOff = context.getResources().getDrawable(R.drawable.checkbox_off);
        this.checkboxDisabled = context.getResources().getDrawable(R.drawable.checkbox_disabled);

        // Set drawables for tablet
        if (AbstractActivity.isTablet(context)) {
            this.checkboxOn = context.getResources().getDrawable(R.drawable.tab_checkbox_on);
            this.checkboxOff = context.getResources().getDrawable(R.drawable.tab_checkbox_off);
            this.checkboxDisabled = context.getResources().getDrawable(R.drawable.tab_checkbox_disabled);
        }
    }

    @Override
    public int getCount() {
        // Expects the list passed in to be non-null; there is no empty fallback here.
        return getItems().size();
    }

    @Override
    public SyncInfoGroupItem getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated only when the list has none to recycle; the holder in the tag avoids
        // repeated findViewById calls.
        if (convertView == null) {

            convertView = getLayoutInflater().inflate(R.layout.download_selection_phone_item, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.sync_info_list_item_text);
            holder.subtext = (TextView) convertView.findViewById(R.id.sync_info_list_item_subtext);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.sync_info_list_item_checkbox);
            holder.megabytes = (TextView) convertView.findViewById(R.id.sync_info_list_item_megabytes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SyncInfoGroupItem bean = getItem(position);

        // sync info text
        holder.text.setText(bean.getText());
        FontUtil.styleView(holder.text);

        // megabytes text
        holder.megabytes.setText(bean.getMegabytes());
        FontUtil.styleView(holder.megabytes);

        // Colours and subtext visibility are reset to the enabled look on every bind, because a
        // recycled view may have been greyed for a disabled item.
        holder.subtext.setVisibility(View.GONE);
        holder.text.setTextColor(Color.parseColor("#444444"));
        holder.subtext.setTextColor(Color.parseColor("#444444"));
        holder.megabytes.setTextColor(Color.parseColor("#444444"));

        // Example: a disabled item gets #999999 text, the disabled checkbox whatever its checked
        // flag, and the visible auto-download subtext. An enabled, checked item keeps #444444 text
        // and gets checkboxOn.
        if (bean.isDisabled()) {
            holder.text.setTextColor(Color.parseColor("#999999"));
            holder.subtext.setTextColor(Color.parseColor("#999999"));
            holder.megabytes.setTextColor(Color.parseColor("#999999"));
            holder.checkbox.setImageDrawable(checkboxDisabled);
            // The subtext string comes from the app-wide GlobalContext string set, so that set
            // must be loaded before any disabled row is drawn.
            holder.subtext.setText(GlobalContext.INSTANCE.getAddon3Strings().getDownloads().downloadsAuto);
            holder.subtext.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setImageDrawable(bean.isChecked() ? checkboxOn : checkboxOff);
        }

        // Copied to the holder so that a disabled row can be recognised from the view alone.
        holder.setDisabled(bean.isDisabled());

        // The holder keeps the same list reference the item returns, not a copy.
        holder.insiderFiles = bean.getFiles();

        return convertView;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<SyncInfoGroupItem> getItems() {
        return items;
    }

    /**
     * Sets the items.
     *
     * @param items
     *            the new items
     */
    public void setItems(List<SyncInfoGroupItem> items) {
        this.items = items;
    }

    /**
     * Gets the layout inflater.
     *
     * @return the layout inflater
     */
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Sets the layout inflater.
     *
     * @param layoutInflater
     *            the new layout inflater
     */
    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /** The text TextView. */
        TextView text;

        /** The subtext TextView. */
        public TextView subtext;

        /** The checkbox ImageView. */
        ImageView checkbox;

        /** The megabytes TextView. */
        TextView megabytes;

        /**
         * Mirrors the bound item's disabled flag; it is set on each bind and read through
         * isDisabled.
         */
        private boolean disabled;

        /**
         * Files of the bound group item, replaced each time the recycled view is rebound.
         */
        List<InsiderFile> insiderFiles;

        /**
         * Get the InsiderFiles.
         *
         * @return the InsiderFiles.
         */
        public List<InsiderFile> getInsiderFiles() {
            return insiderFiles;
        }

        /**
         * Get if the item is disabled.
         *
         * @return the disabled.
         */
        public boolean isDisabled() {
            return disabled;
        }

        /**
         * Set if the item is disabled.
         *
         * @param disabled
         *            the disabled to set.
         */
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }



    }
}
