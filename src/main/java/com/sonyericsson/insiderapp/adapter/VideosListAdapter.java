/*
 * Binds a list of video entries to recycled list rows, one row per VideoItem. getView inflates the
 * row layout only when no recycled view is offered, keeps its child views in a ViewHolder stored
 * as the view's tag, and then fills the headline, the optional header and copy text, a
 * download-state icon and a thumbnail loaded through the base image-cache adapter. setItems swaps
 * the backing list by reference, without copying it. Each holder also records the phone key, video
 * key and headline of the item it currently shows.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class VideosListAdapter extends AbstractImageCacheAdapter
{

    /**
     * Backing list, held by reference; it may be null, and getCount then reports zero rows.
     */
    private List<VideoItem> items;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Passed to every thumbnail load and copied into each row's holder on every bind.
     */
    private String phoneKey;

    public VideosListAdapter(List<VideoItem> videos, String phoneKey,
            Context context)
    {
        this.items = videos;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.phoneKey = phoneKey;
    }

    @Override
    public int getCount()
    {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public VideoItem getItem(int position)
    {
        // Has no null or range guard, so only positions below getCount are valid here.
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so an id names a different item once the list is reordered
        // or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The child-view lookups below run once per inflated row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.product_details_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.headline = (TextView)convertView.findViewById(R.id.product_details_list_item_headline);
            holder.text = (TextView)convertView.findViewById(R.id.product_details_list_item_text);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.product_details_list_item_icon);
            holder.imageRight = (ImageView)convertView.findViewById(R.id.product_details_list_image_right);
            holder.footer = (TextView)convertView.findViewById(R.id.product_details_list_item_footer);
            holder.headerframe = convertView.findViewById(R.id.product_details_list_item_header_frame);
            holder.headertext = (TextView)convertView.findViewById(R.id.product_details_list_item_header_subheadline);
            holder.imageBottom = (ImageView)
                    convertView.findViewById(R.id.product_details_list_image_bottom);
            // These are only starting states: text visibility is set again on every bind below,
            // but imageBottom is never changed after this.
            holder.text.setVisibility(View.GONE);
            holder.imageBottom.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        VideoItem item = getItem(position);

        // Picks one of four icons: the tablet or phone set, each with a played-video icon for
        // downloaded items and a download icon otherwise.
        if(AbstractActivity.isTablet(layoutInflater.getContext())) {
            if (item.isDownloaded()) {
                holder.imageRight.setImageResource(R.drawable.tab_icon_video);
            } else {
                holder.imageRight.setImageResource(R.drawable.tab_icon_videos_download);
            }
        } else {
            if (item.isDownloaded()) {
                holder.imageRight.setImageResource(R.drawable.icon_video);
            } else {
                holder.imageRight.setImageResource(R.drawable.icon_videos_download);
            }
        }

        // Any non-null header text shows the frame, even an empty string. Because rows are
        // recycled, both branches must set the visibility, or a row would keep the header state of
        // the item it showed before.
        if (item.getHeadlineText() != null) {
            holder.headertext.setText(item.getHeadlineText());
            FontUtil.styleView(holder.headertext, FontUtil.FontType.TYPEWRITER);
            holder.headerframe.setVisibility(View.VISIBLE);
            // Consumes clicks on the header so they do not reach the list row
            holder.headerframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            holder.headerframe.setVisibility(View.GONE);
        }

        // Copy text is hidden when it is null or empty, unlike the header check above, which
        // accepts empty text.
        if (item.getCopyText() != null && !"".equals(item.getCopyText())) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(item.getCopyText());
            FontUtil.styleView(holder.text);
        } else {
            holder.text.setVisibility(View.GONE);
        }
        holder.headline.setText(item.getHeadline());
        FontUtil.styleView(holder.headline);
        // The thumbnail path is resolved by the base class together with phoneKey and this
        // adapter's context.
        loadBitmap(phoneKey, item.getThumbnail(), holder.thumbnail, this.context);
        // These values let code that later holds the row view find out which video it shows,
        // through the holder's getters.
        holder.phoneKey = phoneKey;
        holder.linkKey = item.getVideoKey();
        holder.title = item.getHeadline();
        return convertView;

    }

    public List<VideoItem> getItems()
    {
        return items;
    }

    public void setItems(List<VideoItem> items)
    {
        this.items = items;
    }

    /**
     * Plain data holder for one row. The no-argument constructor leaves every string and the type
     * null and downloaded false, so getView then shows the download icon and hides the header and
     * the copy text.
     */
    public static class VideoItem
    {

        private String copyText;

        private String thumbnail;

        private String headline;

        private boolean downloaded;

        private String videoKey;

        private VideoType type;

        private String headlineText;

        public VideoItem(String thumbnail,
                boolean downloaded, String headline, String videoKey, VideoType videoType,
                String headlineText, String copyText)
        {
            this.thumbnail = thumbnail;
            this.headline = headline;
            this.downloaded = downloaded;
            this.videoKey = videoKey;
            this.type = videoType;
            this.headlineText = headlineText;
            setCopyText(copyText);
        }

        public VideoItem()
        {
        }

        public String getHeadline()
        {
            return headline;
        }

        public void setHeadline(String headline)
        {
            this.headline = headline;
        }

        public String getThumbnail()
        {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail)
        {
            this.thumbnail = thumbnail;
        }

        public VideoType getType()
        {
            return type;
        }

        public void setType(VideoType type)
        {
            this.type = type;
        }

        public String getVideoKey()
        {
            return videoKey;
        }

        public void setVideoKey(String videoKey)
        {
            this.videoKey = videoKey;
        }

        public boolean isDownloaded()
        {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded)
        {
            this.downloaded = downloaded;
        }

        public String getHeadlineText() {
            return headlineText;
        }

        public void setHeadlineText(String headlineText) {
            this.headlineText = headlineText;
        }

        public String getCopyText() {
            return copyText;
        }

        public void setCopyText(String copyText) {
            this.copyText = copyText;
        }
    }

    /**
     * Cached child views of one row plus the identity of the item last bound to it. A holder lives
     * in its row view's tag and is overwritten on every bind.
     */
    public static class ViewHolder
    {

        TextView headline;

        TextView text;

        ImageView thumbnail;

        ImageView imageBottom;

        ImageView imageRight;

        TextView footer;

        public View headerframe;

        public TextView headertext;

        String linkType;

        String phoneKey;

        String linkKey;

        public String getPhoneKey() {
            return phoneKey;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getLinkKey() {
            return linkKey;
        }

        private String title;

        public String getTitle() {
            return title;
        }

    }

    public enum VideoType
    {
        FEATURE, PRODUCT
    }

    /**
     * Returns true, which selects the base adapter's asynchronous image-loading mode for the
     * thumbnails requested in getView.
     */
    @Override
    protected boolean loadImagesAsync()
    {
        return true;
    }
}
