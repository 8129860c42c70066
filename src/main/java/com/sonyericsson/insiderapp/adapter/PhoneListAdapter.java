/*
 * Binds a list of PhoneListItem entries to rows of the phones list, recycling row views through a
 * ViewHolder kept as each view's tag. Each getView call first hides every optional widget. It then
 * shows a subset chosen by the public inEditMode flag, the item's isDownloading, hasDownload and
 * hasUpdate flags, and whether the item has teaser text. Taps on update or delete controls pass
 * the item's phone key to the OnPhoneDownloadClickListener given to the constructor. Icons are
 * requested from the base class through loadBitmap, and loadImagesAsync answers true to it.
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
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class PhoneListAdapter extends AbstractImageCacheAdapter {
    /**
     * The backing list is stored by reference in setItems, and getCount and getItem read it
     * directly with no null check, so it must be non-null before the list asks for rows.
     */
    private List<PhoneListItem> items;
    private Context context;
    /**
     * Dereferenced only inside the button click handlers, so a null listener goes unnoticed until
     * an update or delete control is tapped.
     */
    private OnPhoneDownloadClickListener downloadClickListener;
    private LayoutInflater layoutInflater;

    /**
     * Read on every getView call, so a change shows only on rows bound after it.
     */
    public boolean inEditMode;

    /**
     * The context is kept for loadBitmap and is also used once here to obtain the inflater.
     */
    public PhoneListAdapter(List<PhoneListItem> items,
            Context context,
            OnPhoneDownloadClickListener onPhoneClickListener) {
        super();
        setItems(items);
        setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
        downloadClickListener = onPhoneClickListener;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public PhoneListItem getItem(int position) {
        return (PhoneListItem)getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // phone.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a fresh row is inflated. Recycled rows reuse the
        // holder from the tag, which is why every optional widget is reset further down on each
        // bind.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.phones_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.text = (TextView)convertView.findViewById(R.id.phones_list_item_text);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.phones_list_item_icon);
            viewHolder.teaserFrame = convertView.findViewById(R.id.teaser_text);
            viewHolder.teaserTextNormal = (TextView)convertView.findViewById(R.id.teaser_text_normal);
            viewHolder.arrow = convertView.findViewById(R.id.phones_list_arrow);
            viewHolder.updateButton = convertView.findViewById(R.id.phones_button_update);
            viewHolder.updateButtonText = (TextView)convertView.findViewById(R.id.phones_button_update_text);
            viewHolder.downloadButtonText = (TextView)convertView.findViewById(R.id.phones_button_download_text);
            viewHolder.progress = convertView.findViewById(R.id.phones_update_progressbar);
            viewHolder.button1 = (ImageView)convertView.findViewById(R.id.phones_button_1);
            viewHolder.button2 = (ImageView)convertView.findViewById(R.id.phones_button_2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final PhoneListItem item = getItem(position);

        viewHolder.text.setText(item.getText());
        FontUtil.styleView(viewHolder.text);
        // The bound item is recorded in the holder so code that only has the row view can reach it
        // through getItem.
        viewHolder.setItem(item);
        // All optional widgets are hidden before the branches choose what to show. Rows are
        // recycled, so without this reset a row could keep the progress bar or buttons of the item
        // it showed before. updateButton is set INVISIBLE rather than GONE, so it keeps its layout
        // space.
        viewHolder.updateButton.setVisibility(View.INVISIBLE);
        viewHolder.updateButtonText.setVisibility(View.GONE);
        viewHolder.downloadButtonText.setVisibility(View.GONE);
        viewHolder.teaserTextNormal.setVisibility(View.GONE);
        viewHolder.teaserFrame.setVisibility(View.GONE);
        viewHolder.progress.setVisibility(View.GONE);
        viewHolder.button1.setVisibility(View.GONE);
        viewHolder.button2.setVisibility(View.GONE);
        viewHolder.arrow.setVisibility(View.GONE);

        // Edit mode shows action buttons unless the item is downloading. A downloading item falls
        // through to the normal branch, where it shows a progress bar only if it has teaser text
        // and no download flag.
        if (inEditMode && !item.isDownloading) {
            GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
            viewHolder.button1.setVisibility(View.VISIBLE);

            // Priority in edit mode is hasDownload, then hasUpdate, then delete only. For example,
            // an item with hasDownload and hasUpdate both true gets the non-clickable download
            // button and no update or delete control.
            if (item.hasDownload) {
                viewHolder.downloadButtonText.setText(item.getTeaserText());
                viewHolder.downloadButtonText.setVisibility(View.VISIBLE);
                viewHolder.button1.setVisibility(View.VISIBLE);
                viewHolder.button1.setImageResource(R.drawable.phone_download_button_selector);
                viewHolder.button1.setVisibility(View.VISIBLE);
                viewHolder.button1.setClickable(false);
            } else if (item.hasUpdate) {
                // An updatable item gets two buttons: button1 sends an update and button2 sends a
                // delete. Both use the phone key of the item captured for this bind.
                viewHolder.button1.setImageResource(R.drawable.phone_update_button_selector);
                viewHolder.button1.setVisibility(View.VISIBLE);
                viewHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
                    }
                });
                viewHolder.button2.setImageResource(R.drawable.phone_delete_button_selector);
                viewHolder.button2.setVisibility(View.VISIBLE);
                viewHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
                    }
                });
            } else {
                // With neither a download nor an update pending, button1 becomes the delete
                // control and button2 stays hidden.
                viewHolder.button1.setImageResource(R.drawable.phone_delete_button_selector);
                viewHolder.button1.setVisibility(View.VISIBLE);
                viewHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
                    }
                });
            }
        } else {
            // Outside edit mode the teaser text decides the layout. A null teaser shows only the
            // arrow, whatever the flags are.
            if (item.getTeaserText() != null) {
                // Same priority order here: hasDownload, then isDownloading, then hasUpdate. For
                // example, hasDownload=true with isDownloading=true shows the download button, not
                // the progress bar.
                if (item.hasDownload) {
                    viewHolder.downloadButtonText.setText(item.getTeaserText());
                    viewHolder.downloadButtonText.setVisibility(View.VISIBLE);
                    viewHolder.button1.setVisibility(View.VISIBLE);
                    viewHolder.button1.setImageResource(R.drawable.phone_download_button_selector);
                    viewHolder.button1.setVisibility(View.VISIBLE);
                    viewHolder.button1.setClickable(false);

                } else if (item.isDownloading) {
                    viewHolder.downloadButtonText.setText(item.getTeaserText());
                    viewHolder.downloadButtonText.setVisibility(View.VISIBLE);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                } else if (item.hasUpdate) {
                    // In the download, downloading and update states the teaser text is reused as
                    // the label beside the button or progress bar.
                    viewHolder.updateButtonText.setText(item.getTeaserText());
                    viewHolder.updateButtonText.setVisibility(View.VISIBLE);
                    viewHolder.updateButton.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
                        }
                    });
                } else {
                    // With no pending state, the teaser is shown in the teaser frame alongside the
                    // arrow.
                    viewHolder.teaserTextNormal.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    viewHolder.teaserTextNormal.setText(item.getTeaserText());
                    viewHolder.teaserFrame.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.arrow.setVisibility(View.VISIBLE);
            }
        }

        // For right-to-left countries the teaser frame is pinned to the parent's right edge. The
        // -1 argument is RelativeLayout.TRUE. The rule is added to the frame's own layout params,
        // so it remains on the row when the row is recycled.
        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
            ((RelativeLayout.LayoutParams)viewHolder.teaserFrame.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }

        // The key shown by this row is kept in the holder and exposed through getPhoneKey.
        viewHolder.phoneKey = item.getPhoneKey();
        // The icon is requested through the base class with the phone key and icon path, targeting
        // this row's ImageView.
        loadBitmap(item.getPhoneKey(), item.getIconPath(), viewHolder.icon, context);

        return convertView;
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

    /**
     * A per-row cache of child views plus the key and item last bound, stored as the row's tag.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView text;
        View teaserFrame;
        TextView teaserTextNormal;
        public View arrow;
        public View updateButton;
        public TextView updateButtonText;
        public TextView downloadButtonText;
        public View progress;
        String phoneKey;
        public PhoneListItem item;
        public ImageView button1;
        public ImageView button2;

        public String getPhoneKey() {
            return phoneKey;
        }

        public PhoneListItem getItem() {
            return item;
        }

        public void setItem(PhoneListItem item) {
            this.item = item;
        }
    }

    /**
     * Answers true to the base class; SpecsListAdapter answers false.
     */
    @Override
    protected boolean loadImagesAsync() {
        return true;
    }

    /**
     * Plain data for one row. The three public flags select the widgets getView shows, and
     * teaserText serves as the label in the download and update states.
     */
    public static class PhoneListItem {
        private String text;
        private String iconPath;
        private String teaserText;
        private String phoneKey;
        public boolean isDownloading;
        public boolean hasUpdate;
        public boolean hasDownload;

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
    }

}
