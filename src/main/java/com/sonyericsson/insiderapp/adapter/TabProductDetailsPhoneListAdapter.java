package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.HashMap;
import java.util.List;

/**
 * List Adapter that loads phone icons and shows a text
 * 
 */
public class TabProductDetailsPhoneListAdapter extends
        AbstractImageCacheAdapter {

    /** List of items for the list */
    private List<PhoneListItem> items;

    /** Context used for loading the images */
    private Context context;

    /** The layout inflater to use */
    private LayoutInflater layoutInflater;

    /** View cache */
    private HashMap<String, View> cache = new HashMap<String, View>();

    /** Selected (current) phone */
    private String currentPhone;

    /** The normal highlight drawable */
    private Drawable normalDrawable;

    /** The drawable for current product highlight */
    private Drawable currentDrawable;

    /** If images should be loaded/set async */
    private boolean loadAsync = true;

    /**
     * Constructor for the list adapter
     * 
     * @param items
     *            The list of items to render
     * @param context
     *            the context used for loading the images
     */
    public TabProductDetailsPhoneListAdapter(List<PhoneListItem> items,
            Context context) {
        // The list is kept as given, and getCount fails if it is null.
        setItems(items);
        setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public PhoneListItem getItem(int index) {
        return getItems().get(index);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        PhoneListItem item = getItem(position);
        // Views are cached per phone key, and the recycled view passed in is never used. Items
        // sharing a key, including a null key, share one view.
        View c = cache.get(item.getPhoneKey());
        // On a cache hit only the highlight is refreshed. Text and icon stay as they were when the
        // view was first built for this key.
        if (c != null) {
            // Highlight the frame of the selected phone only
            if (currentPhone != null && currentPhone.equals(item.phoneKey)) {
                c.findViewById(R.id.product_details_phones_list_frame)
                        .setBackgroundDrawable(getCurrentDrawable());
                ((TextView) c
                        .findViewById(R.id.product_details_phones_list_item_text))
                        .setTextColor(Color.parseColor("#ffffff"));
            } else {
                c.findViewById(R.id.product_details_phones_list_frame)
                        .setBackgroundDrawable(null);
                ((TextView) c
                        .findViewById(R.id.product_details_phones_list_item_text))
                        .setTextColor(Color.parseColor("#3287bd"));
            }
        } else {
            c = getLayoutInflater().inflate(
                    R.layout.product_details_phones_list_item, null);
            ViewHolder ref = new ViewHolder();
            ref.text = (TextView) c
                    .findViewById(R.id.product_details_phones_list_item_text);
            ref.icon = (ImageView) c
                    .findViewById(R.id.product_details_phones_list_item_icon);
            ref.frame = c.findViewById(R.id.product_details_phones_list_frame);
            c.setTag(ref);

            ref.text.setText(item.getText());
            FontUtil.styleView(ref.text);

            // Clears the image so the icon is empty until loadBitmap sets it.
            ref.icon.setImageBitmap(null);

            ref.phoneKey = item.getPhoneKey();

            // Highlight the frame of the selected phone only
            if (currentPhone != null && currentPhone.equals(item.phoneKey)) {
                ref.frame.setBackgroundDrawable(getCurrentDrawable());

                ref.text.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ref.frame.setBackgroundDrawable(null);

                ref.text.setTextColor(Color.parseColor("#3287bd"));
            }
            loadBitmap(item.getPhoneKey(), item.getIconPath(), ref.icon,
                    context);

            // Cached only after the view is fully set up, so later calls reuse a complete view.
            cache.put(item.getPhoneKey(), c);
        }
        return c;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<PhoneListItem> getItems() {
        return items;
    }

    public void setItems(List<PhoneListItem> items) {
        this.items = items;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @Override
    protected boolean loadImagesAsync() {
        // The flag is read on each call, so setLoadAsync takes effect for images loaded after it.
        return isLoadAsync();
    }

    public String getCurrentPhone() {
        return currentPhone;
    }

    /**
     * Only stores the key. The highlight changes when getView next runs for each phone.
     */
    public void setCurrentPhone(String currentPhone) {
        this.currentPhone = currentPhone;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public Drawable getCurrentDrawable() {
        return currentDrawable;
    }

    /**
     * Used as the background of the current phone's frame. A null value leaves it without one.
     */
    public void setCurrentDrawable(Drawable currentDrawable) {
        this.currentDrawable = currentDrawable;
    }

    /**
     * The PhoneListItem has the information needed to show a phone in the
     * list: its text, its icon and its key.
     * 
     */
    public static class PhoneListItem {
        /** The text shown on list item */
        private String text;

        /** The icon (file) path for the list item */
        private String iconPath;

        /** The phone key */
        private String phoneKey;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getPhoneKey() {
            return phoneKey;
        }

        public void setPhoneKey(String phoneKey) {
            this.phoneKey = phoneKey;
        }
    }

    /**
     * Whether images in this list are loaded asynchronously.
     */
    public boolean isLoadAsync() {
        return loadAsync;
    }

    /**
     * Sets whether images in this list are loaded asynchronously.
     */
    public void setLoadAsync(boolean loadAsync) {
        this.loadAsync = loadAsync;
    }

    /**
     * Simple Holder class to help optimize the view rendering
     * 
     */
    public static class ViewHolder {

        TextView text;
        View teaserFrame;
        ImageView icon;
        TextView teaserTextNormal;
        TextView teaserTextFallback;
        String phoneKey;
        View frame;

        public String getPhoneKey() {
            return phoneKey;
        }
    }
}
