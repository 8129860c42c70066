/*
 * Shows SyncInfoGroupItem entries as rows with a label, a megabytes text and a checkbox image. The
 * two checkbox drawables are loaded once in the constructor, switching to tablet variants when
 * AbstractActivity.isTablet is true. Each bind then only picks one of them by item.isChecked().
 * Rows are recycled through a ViewHolder in the view tag, which also receives the item's file list
 * so code holding the row can read it through getInsiderFiles.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.SyncInfoGroupItem;

import java.util.List;

public class SyncInfoListAdapter extends BaseAdapter {
    private List<SyncInfoGroupItem> items;
    private LayoutInflater layoutInflater;
    private Drawable checkboxOn;
    private Drawable checkboxOff;

    public SyncInfoListAdapter(List<SyncInfoGroupItem> items, Context context) {
        super();
        setItems(items);
        setLayoutInflater(LayoutInflater.from(context));

        // Basically a cached image
        checkboxOn = context.getResources().getDrawable(R.drawable.checkbox_on);
        // The phone drawables are loaded first and replaced on tablets, so on a tablet the first
        // pair is loaded and then discarded.
        checkboxOff = context.getResources().getDrawable(R.drawable.checkbox_off);

        if (AbstractActivity.isTablet(context)) {
            checkboxOn = context.getResources().getDrawable(R.drawable.tab_checkbox_on);
            checkboxOff = context.getResources().getDrawable(R.drawable.tab_checkbox_off);
        }
    }

    @Override
    public int getCount() {
        // No null check, so the list given to the constructor or setItems must be non-null.
        return getItems().size();
    }

    @Override
    public SyncInfoGroupItem getItem(int position) {
        return (SyncInfoGroupItem)getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only for a fresh row; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.sync_info_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.text = (TextView)convertView.findViewById(R.id.sync_info_list_item_text);
            viewHolder.checkbox = (ImageView)convertView.findViewById(R.id.sync_info_list_item_checkbox);
            viewHolder.megabytes = (TextView)convertView.findViewById(R.id.sync_info_list_item_megabytes);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        SyncInfoGroupItem item = getItem(position);
        viewHolder.text.setText(item.getText());
        FontUtil.styleView(viewHolder.text);
        viewHolder.megabytes.setText(item.getMegabytes());
        FontUtil.styleView(viewHolder.megabytes);

        // The checkbox image is set on every bind from the item's current state, so a recycled row
        // never shows the previous item's check.
        viewHolder.checkbox.setImageDrawable(item.isChecked() ? checkboxOn : checkboxOff);

        // The reference is overwritten on each bind, so the holder always refers to the files of
        // the item the row currently shows.
        viewHolder.insiderFiles = item.getFiles(); // Pass along data for later use via the holder

        return convertView;
    }

    public List<SyncInfoGroupItem> getItems() {
        return items;
    }

    public void setItems(List<SyncInfoGroupItem> items) {
        this.items = items;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Per-row cache of the three child views plus the bound item's file list.
     */
    public static class ViewHolder {
        ImageView checkbox;
        TextView text;
        TextView megabytes;
        List<InsiderFile> insiderFiles;

        public List<InsiderFile> getInsiderFiles() {
            return insiderFiles;
        }

    }
}
