/*
 * Supplies the views of a phone gallery, one row per PhoneGalleryItem, each showing a caption, an
 * optional teaser, an optional left image and a sized right image. The constructor stores the list
 * and the sizing options, then passes the right images of the first items to the inherited
 * putInCache. getView inflates a row or reuses one, keeps its child lookups in a ViewHolder stored
 * as the view's tag, and fills the row from the item at that position. Image loading goes through
 * the inherited loadBitmap, and row width comes from viewWith or from margin plus the item's
 * width.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.view.InsiderGallery;

import java.util.List;

public class PhoneGalleryAdapter extends AbstractImageCacheAdapter {

    private List<PhoneGalleryItem> items;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Width in pixels given to each newly inflated row; 0 keeps the layout's own width.
     */
    private int viewWith;

    /**
     * Extra width added to each item's own width on every bind; 0 turns this off.
     */
    private int margin;

    /**
     * Picks the tablet row layout instead of the phone one when a row is inflated.
     */
    private boolean tablets;

    public PhoneGalleryAdapter(List<PhoneGalleryItem> items, Context context, int viewWith,
            int margin, boolean tablets) {
        this.setItems(items);
        this.setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
        this.viewWith = viewWith;
        this.margin = margin;
        this.tablets = tablets;
        // Preload the images of the first items
        if (items != null) {
            // Bounded by both the list size and 3, so a list shorter than three is preloaded in
            // full, e.g. a two-item list preloads indices 0 and 1 only.
            for (int i = 0; i < items.size() && i < 3; i++) {
                PhoneGalleryItem item = items.get(i);
                putInCache(item.phoneKey, item.imageRight, context);
            }
        }
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    public PhoneGalleryItem getItem(int index) {
        return getItems().get(index);
    }

    /**
     * The position itself serves as the id, so ids follow list order rather than identifying an
     * item.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs the child lookups only when a row is first inflated; a recycled row gets its holder
     * back from the tag, so each later bind costs no findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (this.tablets) {
                convertView = getLayoutInflater().inflate(
                        R.layout.phones_front_item_tablet, null);
            } else {
                convertView = getLayoutInflater().inflate(
                        R.layout.phones_front_item, null);
            }
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.phones_phone_text1);
            holder.imageLeftOptional = (ImageView) convertView.findViewById(R.id.phones_phone_image_left);
            holder.imageRightRequired = (ImageView) convertView
                    .findViewById(R.id.phones_phone_image_right);
            holder.teaserFrame = convertView.findViewById(R.id.teaser_text_light);
            holder.teaserTextNormal = (TextView) convertView.findViewById(R.id.teaser_text_normal);
            holder.teaserTextFallback = (TextView) convertView.findViewById(R.id.teaser_text_fallback);
            // Applied only at inflation, so a recycled row keeps whatever params it last received.
            if (viewWith != 0) {
                InsiderGallery.LayoutParams params = new InsiderGallery.LayoutParams(viewWith,
                        InsiderGallery.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhoneGalleryItem item = getItem(position);
        holder.text.setText(item.getText());
        FontUtil.styleView(holder.text);

        // INVISIBLE rather than GONE keeps the teaser frame's space, so rows with and without a
        // teaser lay out alike.
        if (item.getTeaserText() != null) {
            holder.teaserFrame.setVisibility(View.VISIBLE);
            holder.teaserTextNormal.setText(item.getTeaserText());
            holder.teaserTextFallback.setText(item.getTeaserText());
            FontUtil.styeTeaser(holder.teaserTextNormal, holder.teaserTextFallback);
        } else {
            holder.teaserFrame.setVisibility(View.INVISIBLE);
        }
        // -1 is the value of RelativeLayout.TRUE, so in a right-to-left country the teaser frame
        // is anchored to the parent's right edge.
        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.teaserFrame
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        holder.phoneKey = item.getPhoneKey();
        // Only an empty string skips the left image; a null imageLeft still reaches loadBitmap,
        // because "".equals(null) is false.
        if (!"".equals(item.getImageLeft())) {
            loadBitmap(item.phoneKey, item.imageLeft, holder.imageLeftOptional, context);
        }

        // The right image's box is sized from the item before loading starts, e.g. an item with
        // width 180 and height 240 gets a 180x240 slot.
        holder.imageRightRequired.getLayoutParams().height = item.height;
        holder.imageRightRequired.getLayoutParams().width = item.width;
        loadBitmap(item.phoneKey, item.imageRight, holder.imageRightRequired, context);

        // When margin is nonzero, this replaces any viewWith params on every bind; e.g. margin 20
        // with an item width of 180 gives a 200-pixel-wide row.
        if (margin != 0) {
            InsiderGallery.LayoutParams params = new InsiderGallery.LayoutParams(margin + item.width,
                    InsiderGallery.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
        }
        return convertView;
    }

    public List<PhoneGalleryItem> getItems() {
        return items;
    }

    public void setItems(List<PhoneGalleryItem> items) {
        this.items = items;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Child views of one row, found once and kept in the row's tag; phoneKey records the phone the
     * row was last bound to.
     */
    public static class ViewHolder {
        TextView text;

        ImageView imageLeftOptional;

        ImageView imageRightRequired;

        View teaserFrame;

        TextView teaserTextNormal;

        TextView teaserTextFallback;

        String phoneKey;

        public String getPhoneKey() {
            return phoneKey;
        }
    }

    /**
     * Plain data for one gallery entry; width and height size the right image and, with margin,
     * the whole row.
     */
    public static class PhoneGalleryItem {
        private String text;

        private String teaserText;

        private String phoneKey;

        private String imageRight;

        private String imageLeft;

        private int height;

        private int width;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTeaserText() {
            return teaserText;
        }

        public void setTeaserText(String teaserText) {
            this.teaserText = teaserText;
        }

        public String getPhoneKey() {
            return phoneKey;
        }

        public void setPhoneKey(String phoneKey) {
            this.phoneKey = phoneKey;
        }

        public String getImageRight() {
            return imageRight;
        }

        public void setImageRight(String imageRight) {
            this.imageRight = imageRight;
        }

        public String getImageLeft() {
            return imageLeft;
        }

        public void setImageLeft(String imageLeft) {
            this.imageLeft = imageLeft;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    /** {@inheritDoc} */
    @Override
    protected boolean loadImagesAsync() {
        // Ties the inherited hook to AbstractActivity.isTablet for the stored context, so it
        // answers independently of the tablets flag passed to the constructor.
        return AbstractActivity.isTablet(context);
    }
}
