/*
 * Builds the rows of a phone gallery in which each phone can be downloaded, updated or deleted;
 * each PhoneGalleryItem becomes a caption, a product image and, depending on its flags, either
 * action buttons or a teaser with a download or update control. getView inflates a row or reuses
 * one, keeps its children in a ViewHolder tag, hides every optional part, then shows only the
 * parts that the public inEditMode field and the item's flags call for. Each click reaches the
 * OnPhoneDownloadClickListener given at construction, along with the item's phone key. The product
 * image comes from a spacer resource, from ImageCache, or from the inherited loadBitmap, in that
 * order.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.ImageCache;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class PhoneGalleryAdapterNew extends AbstractImageCacheAdapter {

    private List<PhoneGalleryItem> items;

    private LayoutInflater layoutInflater;

    private Context context;

    private int viewWith;

    private int margin;

    /**
     * Read on every getView call, so a change shows only on rows bound after it; items that are
     * downloading never get edit buttons.
     */
    public boolean inEditMode;

    private boolean tablets;

    /**
     * Called by every click handler that getView installs, always with the clicked item's phone
     * key.
     */
    private OnPhoneDownloadClickListener downloadClickListener;

    /**
     * Preloads no images; all image work happens in getView as rows are bound.
     */
    public PhoneGalleryAdapterNew(List<PhoneGalleryItem> items, Context context, int viewWith,
            int margin, boolean tablets, OnPhoneDownloadClickListener onPhoneClickListener) {
        this.setItems(items);
        this.setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
        this.viewWith = viewWith;
        this.margin = margin;
        this.tablets = tablets;
        this.downloadClickListener = onPhoneClickListener;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    public PhoneGalleryItem getItem(int index) {
        return getItems().get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflation and child lookups happen only for a new row; a recycled row returns its holder
     * from the tag, so all state shown below must be set again on each bind.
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
                        R.layout.phones_front_item_new, null);
            }
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.phones_phone_text1);
            holder.imageRightRequired = (ImageView) convertView
                    .findViewById(R.id.phones_phone_image_right);
            holder.clickView = convertView.findViewById(R.id.phones_phone_image_click);
            holder.teaserFrame = convertView.findViewById(R.id.teaser_text_light);
            holder.teaserTextNormal = (TextView) convertView
                    .findViewById(R.id.teaser_text_normal);
            holder.downloadButton = (ImageView) convertView
                    .findViewById(R.id.phones_update_icon);
            holder.downloadText = (TextView) convertView
                    .findViewById(R.id.phones_update_text_normal);
            holder.progress = (View) convertView.findViewById(R.id.phones_update_progressbar);
            holder.button1 = convertView.findViewById(R.id.phones_button_1);
            holder.button2 = convertView.findViewById(R.id.phones_button_2);
            holder.button1image = (ImageView) convertView.findViewById(R.id.phones_button_1_image);
            holder.button2image = (ImageView) convertView.findViewById(R.id.phones_button_2_image);
            holder.button1text = (TextView) convertView.findViewById(R.id.phones_button_1_text);
            holder.button2text = (TextView) convertView.findViewById(R.id.phones_button_2_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhoneGalleryItem item = getItem(position);
        holder.text.setText(item.getText());
        FontUtil.styleView(holder.text);
        // Hides every optional part first, because a recycled row can still show the buttons,
        // progress or teaser of its earlier item; each branch below then turns on only its own
        // parts. downloadButton becomes INVISIBLE and keeps its space, while the rest become GONE
        // and collapse.
        holder.downloadButton.setVisibility(View.INVISIBLE);
        holder.downloadText.setVisibility(View.GONE);
        holder.teaserTextNormal.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        // Edit mode takes precedence over the teaser display, except for a downloading item, which
        // falls through to the teaser branch where it can show progress.
        if (inEditMode && !item.isDownloading) {
            Content3.Downloads phoneStrings = GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
            holder.button1.setVisibility(View.VISIBLE);
            // hasDownload is tested before hasUpdate, so an item with both flags gets only a
            // download button; an updatable item gets two buttons (update and delete), and any
            // other item gets delete alone.
            if (item.hasDownload) {
                holder.button1image.setImageResource(R.drawable.phones_icon_download_selector);
                holder.button1text.setText(phoneStrings.phonesDownload);
                // Each bind installs a new listener capturing this item, replacing the one left
                // from the row's earlier item, so a click always reports the phone that is
                // currently shown.
                holder.button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneDownloadClick(item.getPhoneKey());
                    }
                });
            } else if (item.hasUpdate) {
                holder.button1image.setImageResource(R.drawable.phones_icon_update_selector);
                holder.button1text.setText(phoneStrings.phonesDownloadUpdate);
                holder.button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
                    }
                });
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2image.setImageResource(R.drawable.phones_icon_delete_selector);
                holder.button2text.setText(phoneStrings.phonesDelete);
                holder.button2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
                    }
                });
            } else {
                holder.button1image.setImageResource(R.drawable.phones_icon_delete_selector);
                holder.button1text.setText(phoneStrings.phonesDelete);
                holder.button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneDeleteClick(item.getPhoneKey());
                    }
                });
            }
        } else if (item.getTeaserText() != null) {
            // Branch order decides the outcome: hasDownload, then isDownloading, then hasUpdate,
            // then a plain teaser; e.g. an item with both hasDownload and isDownloading shows the
            // download button, not progress.
            if (item.hasDownload) {
                holder.downloadText.setText(item.getTeaserText());
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.downloadButton
                        .setImageResource(R.drawable.phone_download_button_selector);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneDownloadClick(item.getPhoneKey());
                    }
                });
            } else if (item.isDownloading) {
                // While downloading, the teaser becomes the progress label and no button is made
                // visible.
                holder.downloadText.setText(item.getTeaserText());
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
            } else if (item.hasUpdate) {
                holder.downloadText.setText(item.getTeaserText());
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.downloadButton.setImageResource(R.drawable.phones_update_button_selector);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onPhoneUpdateClick(item.getPhoneKey());
                    }
                });
            } else {
                // Only here is the teaser shown in teaserTextNormal; the other branches show it in
                // downloadText.
                holder.teaserTextNormal.setVisibility(View.VISIBLE);
                holder.teaserTextNormal.setText(item.getTeaserText());
            }
        }

        // Keeps the item on the holder so code that has the row view can reach its data through
        // getItem.
        holder.item = item;
        holder.phoneKey = item.getPhoneKey();
        // The image and its click overlay get the same size from the item, so the clickable area
        // matches the picture exactly.
        holder.imageRightRequired.getLayoutParams().height = item.height;
        holder.imageRightRequired.getLayoutParams().width = item.width;
        holder.clickView.getLayoutParams().height = item.height;
        holder.clickView.getLayoutParams().width = item.width;
        // A spacer item skips both the cache and the loader and decodes spacer_phone from
        // resources on every bind.
        if (item.useSpacerImage) {
            holder.imageRightRequired.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.spacer_phone));
        } else {
            // A bitmap already held in ImageCache for this phone key is set directly; only on a
            // miss does loading go through loadBitmap.
            Bitmap productBitmap = ImageCache.INSTANCE.getProductBitmap(item.phoneKey);
            if (productBitmap == null) {
                loadBitmap(item.phoneKey, item.imageRight, holder.imageRightRequired, context);
            } else {
                holder.imageRightRequired.setImageBitmap(productBitmap);
            }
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
     * Children of one row, found once at inflation and kept in the row's tag; item and phoneKey
     * are updated on every bind.
     */
    public static class ViewHolder {
        TextView text;

        ImageView downloadButton;

        TextView downloadText;

        ImageView imageRightRequired;

        View teaserFrame;

        View clickView;

        TextView teaserTextNormal;

        String phoneKey;

        public View progress;

        private PhoneGalleryItem item;

        public View button1;

        public View button2;

        public ImageView button1image;

        public ImageView button2image;

        public TextView button1text;

        public TextView button2text;

        public String getPhoneKey() {
            return phoneKey;
        }

        public PhoneGalleryItem getItem() {
            return item;
        }
    }

    /**
     * Data for one entry; hasDownload, hasUpdate and isDownloading choose which controls getView
     * shows, and width and height size the image and its click overlay.
     */
    public static class PhoneGalleryItem {
        private String text;

        private String teaserText;

        private String phoneKey;

        private boolean useSpacerImage;

        private boolean hasDownload;

        private boolean hasUpdate;

        /**
         * Public and read directly by getView; a true value hides the edit buttons and, when no
         * download is offered, shows the progress bar.
         */
        public boolean isDownloading;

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

        public boolean isUseSpacerImage() {
            return useSpacerImage;
        }

        public void setUseSpacerImage(boolean useSpacerImage) {
            this.useSpacerImage = useSpacerImage;
        }

        public boolean isHasDownload() {
            return hasDownload;
        }

        public void setHasDownload(boolean hasDownload) {
            this.hasDownload = hasDownload;
        }

        public boolean isHasUpdate() {
            return hasUpdate;
        }

        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

    }

    /** {@inheritDoc} */
    @Override
    protected boolean loadImagesAsync() {
        // Answers false on every device, unlike the tablet-based answer of the other gallery
        // adapter.
        return false;
    }
}
