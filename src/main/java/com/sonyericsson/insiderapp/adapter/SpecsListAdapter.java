/*
 * Binds SpecsItem entries to rows of a product's specification list. Each row shows a headline,
 * optional rich content text, an optional list of sub-lines and an optional footer. It also shows
 * an icon loaded through the base class with one phone key shared by every row. Right-to-left
 * countries get the _rtl layouts for both rows and sub-lines. Linked sub-lines forward their link
 * to the GlossaryClickListener, while links inside the content text are made tappable with
 * LinkMovementMethod.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.glossary.GlossaryClickListener;

import java.util.List;

public class SpecsListAdapter extends AbstractImageCacheAdapter {
    private List<SpecsItem> items;
    private Context context;
    /**
     * Passed to loadBitmap for every row in place of a per-item key.
     */
    private String phoneKey;
    private LayoutInflater layoutInflater;
    private GlossaryClickListener glossaryClickListener;

    public SpecsListAdapter(List<SpecsItem> items,
            String phoneKey,
            Context context,
            GlossaryClickListener glossaryClickListener) {
        super();
        setItems(items);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.phoneKey = phoneKey;
        this.glossaryClickListener = glossaryClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the list shows no rows instead of failing here.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public SpecsItem getItem(int position) {
        // Unlike getCount, this does not check for a null list.
        return (SpecsItem)getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // When useViewCache is true, a new row is inflated even if a recycled view is offered. The
        // layout variant is fixed at inflation, so a recycled row keeps the direction it was
        // inflated with.
        if (convertView == null || useViewCache) {
            int layoutId = R.layout.product_details_specs_list_item;
            if (GlobalContext.INSTANCE.getCountry().isRtl()) {
                layoutId = R.layout.product_details_specs_list_item_rtl;
            }
            convertView = layoutInflater.inflate(layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.headline = (TextView)convertView.findViewById(R.id.product_details_specs_item_headline);
            viewHolder.content = (TextView)convertView.findViewById(R.id.product_details_specs_item_content);
            viewHolder.footer = (TextView)convertView.findViewById(R.id.product_details_specs_item_footer);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.product_details_specs_item_icon);
            viewHolder.listFrame = (ViewGroup)convertView.findViewById(R.id.product_details_specs_item_list_frame);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final SpecsItem item = getItem(position);
        viewHolder.headline.setText(item.getHeadline());
        FontUtil.styleView(viewHolder.headline);

        CharSequence text = item.getContentText();
        // Only the exact empty string hides the content. A null contentText is not treated as
        // empty here and is passed to setText.
        if ("".equals(text)) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setText(text);
            FontUtil.styleView(viewHolder.content);
            // The highlight color and LinkMovementMethod let clickable spans inside contentText
            // react to taps.
            viewHolder.content.setHighlightColor(Color.RED);
            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.content.setVisibility(View.VISIBLE);
        }

        List<SpecItemLine> contentList = item.getContentList();
        if (contentList != null && contentList.size() > 0) {
            // Sub-line views are rebuilt on each bind. removeAllViews drops those left by a
            // recycled row, so lines do not pile up across binds.
            viewHolder.listFrame.removeAllViews();
            viewHolder.listFrame.setVisibility(View.VISIBLE);
            for (final SpecItemLine listItem : contentList) {
                View view = createListSubitemView(context, listItem);
                viewHolder.listFrame.addView(view);
            }
        } else {
            viewHolder.listFrame.setVisibility(View.GONE);
        }
        // As with the content text, only "" hides the footer; null does not.
        if ("".equals(item.getFooter())) {
            viewHolder.footer.setVisibility(View.GONE);
        } else {
            viewHolder.footer.setVisibility(View.VISIBLE);
            viewHolder.footer.setText(item.getFooter());
            FontUtil.styleView(viewHolder.footer);
        }

        // Swallow all touches on the row itself
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        // All rows use the adapter-wide phone key with each item's own icon path.
        loadBitmap(phoneKey, item.getIconPath(), viewHolder.icon, context);
        return convertView;
    }

    /**
     * Builds one sub-line view from the direction-specific layout. A linked line keeps the frame's
     * background and arrow, and a tap sends the link to the glossary listener. An unlinked line
     * gets a transparent frame, dark grey text and no arrow.
     */
    private View createListSubitemView(Context context, final SpecItemLine item) {
        final TextView textView;
        int layoutId = R.layout.product_details_specs_list_item_subitem;
        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
            layoutId = R.layout.product_details_specs_list_item_subitem_rtl;
        }
        View view = layoutInflater.inflate(layoutId, null);
        textView = (TextView)view.findViewById(R.id.product_details_specs_item_subitem_text);
        textView.setText(item.getText());
        FontUtil.styleView(textView);

        // A null link is what marks a line as plain text; an empty link string still counts as
        // clickable.
        if (item.getLink() == null) {
            View frame = view.findViewById(R.id.product_details_specs_item_subitem_frame);
            frame.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.parseColor("#444444"));
            View arrow = view.findViewById(R.id.product_details_specs_item_subitem_arrow);
            arrow.setVisibility(View.GONE);
        } else {
            View frame = view.findViewById(R.id.product_details_specs_item_subitem_frame);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    glossaryClickListener.onGlossaryItemClick(item.getLink());
                }
            });
        }
        return view;
    }

    public List<SpecsItem> getItems() {
        return items;
    }

    public void setItems(List<SpecsItem> items) {
        this.items = items;
    }

    public static class ViewHolder {
        TextView headline;
        TextView content;
        public ViewGroup listFrame;
        public TextView footer;
        ImageView icon;
    }

    /**
     * Data for one row. contentText is a CharSequence so it can carry spans, and the five-argument
     * constructor stores the footer through setFooter.
     */
    public static class SpecsItem {
        private String headline;
        private String iconPath;
        private CharSequence contentText;
        private List<SpecItemLine> contentList;
        private String footer;

        public SpecsItem() {
            super();
        }

        public SpecsItem(String headline,
                String iconPath,
                CharSequence parsedCopy,
                List<SpecItemLine> parsedList,
                String footer) {
            super();
            this.headline = headline;
            this.iconPath = iconPath;
            this.contentText = parsedCopy;
            this.contentList = parsedList;
            setFooter(footer);
        }

        public List<SpecItemLine> getContentList() {
            return contentList;
        }

        public void setContentList(List<SpecItemLine> contentList) {
            this.contentList = contentList;
        }

        public CharSequence getContentText() {
            return contentText;
        }

        public void setContentText(CharSequence contentText) {
            this.contentText = contentText;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }
    }

    /**
     * One sub-line of a spec row; a null link makes it non-clickable.
     */
    public static class SpecItemLine {
        private String link;
        private String text;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Answers false to the base class; PhoneListAdapter answers true.
     */
    @Override
    protected boolean loadImagesAsync() {
        return false;
    }

    /**
     * These override base-class accessors and read or write the useViewCache field that getView
     * checks before reusing a row.
     */
    @Override
    public boolean isUseViewCache() {
        return useViewCache;
    }

    @Override
    public void setUseViewCache(boolean useViewCache) {
        this.useViewCache = useViewCache;
    }
}
