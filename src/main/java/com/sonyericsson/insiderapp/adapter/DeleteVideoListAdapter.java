/*
 * Shows a list of Video entries as rows with a title, an optional header line, a thumbnail and a
 * checkbox image that reflects each video's active flag. getView binds rows through a ViewHolder
 * kept in the view tag. Thumbnails are fetched through loadBitmap, inherited from
 * AbstractImageCacheAdapter, keyed by the video's product key and image. The row layout is chosen
 * once in the constructor by screen type, and setItems swaps the backing list.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Video;
import com.sonyericsson.insiderapp.sync.SyncConstants;

import java.util.List;

/**
 * List adapter for selecting videos to delete.
 */
public class DeleteVideoListAdapter extends AbstractImageCacheAdapter {

    private List<Video> items;

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Phone layout by default; the constructor switches to the smaller variant on tablets, so both
     * layouts must define the view IDs used in getView.
     */
    private int layoutId = R.layout.product_details_list_item;

    /**
     * Both checkbox drawables are loaded once and shared by all rows rather than fetched on each
     * bind.
     */
    private Drawable checkboxOn;

    private Drawable checkboxOff;

    /**
     * Instantiates a new delete video list adapter.
     *
     * @param items
     *            the items
     * @param context
     *            the context
     */
    public DeleteVideoListAdapter(List<Video> items, Context context) {
        this.items = items;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.checkboxOn = context.getResources().getDrawable(R.drawable.checkbox_on);
        this.checkboxOff = context.getResources().getDrawable(R.drawable.checkbox_off);


        if (AbstractActivity.isTablet(context)) {
            layoutId = R.layout.product_details_list_item_small;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Video getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(layoutId, null);

            holder = new ViewHolder();
            holder.headline = (TextView) convertView.findViewById(R.id.product_details_list_item_headline);
            holder.text = (TextView) convertView.findViewById(R.id.product_details_list_item_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.product_details_list_item_icon);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.product_details_list_image_right);
            holder.headerframe = convertView.findViewById(R.id.product_details_list_item_header_frame);
            holder.headertext = (TextView) convertView.findViewById(R.id.product_details_list_item_header_subheadline);
            convertView.setTag(holder);

            // This adapter never fills the text view, so it is hidden once when the view is
            // created and stays hidden when the view is reused.
            holder.text.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Video bean = getItem(position);

        // Stored on the holder so code that has the row view can read the video's status from its
        // tag.
        holder.fileStatus = bean.getStatus();
        holder.headline.setText(bean.getTitle());

        FontUtil.styleView(holder.headline);

        // The header frame is toggled on every bind so a recycled row does not keep a previous
        // video's header.
        if (bean.getHeadline() != null) {
            holder.headertext.setText(bean.getHeadline());
            FontUtil.styleView(holder.headertext, FontUtil.FontType.TYPEWRITER);

            holder.headerframe.setVisibility(View.VISIBLE);
        } else {
            holder.headerframe.setVisibility(View.GONE);
        }

        loadBitmap(bean.getProdcutKey(), bean.getImg(), holder.icon, context);

        // Checkbox state is derived from isActive on each bind, so toggling a video means updating
        // the Video and rebinding the row.
        holder.checkbox.setImageDrawable(bean.isActive() ? checkboxOn : checkboxOff);

        return convertView;
    }

    public void setItems(List<Video> items) {
        // Replaces the list reference only; the list view shows the new items once the adapter is
        // refreshed.
        this.items = items;
    }

    @Override
    protected boolean loadImagesAsync() {
        // Always true for this adapter; what this changes about loading is decided inside
        // AbstractImageCacheAdapter.
        return true;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /** The headline TextView. */
        public TextView headline;

        /** The text TextView. */
        public TextView text;

        /** The icon ImageView. */
        public ImageView icon;

        public ImageView checkbox;

        public TextView headertext;

        public View headerframe;

        public boolean active;

        /** The video. */
        public Video video;

        public SyncConstants.FileStatus fileStatus;

    }
}
