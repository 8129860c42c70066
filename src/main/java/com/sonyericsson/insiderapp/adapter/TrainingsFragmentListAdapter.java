/*
 * Binds a list of training entries to rows of the trainings_fragment_item layout, reusing inflated
 * rows through a ViewHolder kept in each row's tag. The label strings are fetched from
 * GlobalContext once, in the constructor. getView fills each row from a TrainingsItem: pass or
 * incomplete status, score percentage, certificate link, image, and either a downloading indicator
 * or a download/start button. Clicks on the button and on the certificate frame go to the
 * TrainingsFragmentClickListener, carrying the item's phoneKey.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class TrainingsFragmentListAdapter extends AbstractImageCacheAdapter {
    private List<TrainingsItem> items;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Both string bundles are looked up once here and then reused for every row bind.
     */
    private Content8 addonStrings8;
    private Content3.Downloads phonesStrings;
    /**
     * Receives certificate and button clicks from every row; it is dereferenced without a null
     * check when a click happens.
     */
    private TrainingsFragmentClickListener clickListener;

    public TrainingsFragmentListAdapter(List<TrainingsItem> items, Context context, TrainingsFragmentClickListener clickListener) {
        setItems(items);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        addonStrings8 = GlobalContext.INSTANCE.getAddon8Strings();
        phonesStrings = GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
        this.clickListener = clickListener;
    }

    /**
     * Plain data holder filled by the caller; getView reads headline, subheadline, teasertext,
     * raffleends, completed, hasCertificate, score, image, phoneKey, downloading and downloaded.
     */
    public static class TrainingsItem {
        public String image;
        public String headline;
        public String subheadline;

        public boolean downloaded; // false = download button used, true = start
        // button used
        public String phoneKey;

        public boolean completed;
        public boolean hasCertificate;

        // supplemental data
        public boolean downloading;
        public CharSequence raffleends;
        /**
         * Shown with "%" appended and no range check, so 80 becomes "80%" and 150 becomes "150%".
         */
        public int score;
        public String raffleText;
        public String raffleEnd;
        public CharSequence teasertext;

        public Object raffleSubText;

        public TrainingsItem(){}


        /**
         * downloaded is a boxed Boolean, so passing null throws NullPointerException when it is
         * unboxed into the primitive field; fields not taken here keep their defaults of false, 0
         * or null.
         */
        public TrainingsItem(String phoneKey, String image, String headline, String subheadline, Boolean downloaded) {
            super();
            this.image = image;
            this.headline = headline;
            this.subheadline = subheadline;
            this.downloaded = downloaded;
            this.phoneKey = phoneKey;
        }
    }

    /**
     * Caches the row's child views, found once at inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        /**
         * Key of the item most recently bound to this row, set at the end of getView; getPhoneKey
         * lets code holding a row find out which training it shows.
         */
        String phoneKey;
        ImageView image;
        TextView headline;
        TextView subheadline;
        public TextView teasertext;
        public TextView raffleends;
        TextView footer;
        View button;
        public TextView buttonText;
        public ImageView buttonImage;
        public TextView score;
        public TextView status;
        public TextView certText;
        public ImageView certIcon;
        public View certButton;
        public View downloadingFrame;

        public String getPhoneKey() {
            return phoneKey;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public TrainingsItem getItem(int index) {
        // The index goes straight to the list, so an out-of-range index throws
        // IndexOutOfBoundsException.
        return getItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot, not the training, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new row is inflated and wired up; a recycled row keeps its holder and the fixed
        // labels set in this branch.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.trainings_fragment_item, null);

            // instance holder and accociate to the view
            holder = new ViewHolder();
            holder.headline = (TextView) convertView.findViewById(R.id.trainings_fragment_item_headline);
            holder.subheadline = (TextView) convertView.findViewById(R.id.trainings_fragment_item_subheadline);
            holder.raffleends = (TextView) convertView.findViewById(R.id.trainings_fragment_item_raffleends);
            holder.teasertext = (TextView) convertView.findViewById(R.id.trainings_fragment_item_teasertext);
            holder.image = (ImageView) convertView.findViewById(R.id.trainings_fragment_item_image);
            holder.button = convertView.findViewById(R.id.trainings_fragment_item_button);
            holder.buttonText = (TextView) convertView.findViewById(R.id.trainings_fragment_item_button_text);
            holder.buttonImage = (ImageView) convertView.findViewById(R.id.trainings_fragment_item_button_image);
            holder.score = (TextView) convertView.findViewById(R.id.trainings_fragment_item_score_value);
            holder.status = (TextView) convertView.findViewById(R.id.trainings_fragment_item_status_value);
            holder.certText = (TextView) convertView.findViewById(R.id.trainings_fragment_item_cert_text);
            holder.certIcon = (ImageView) convertView.findViewById(R.id.trainings_fragment_item_cert_icon);
            holder.certButton = convertView.findViewById(R.id.trainings_fragment_item_cert_frame);
            holder.downloadingFrame = convertView.findViewById(R.id.phones_update_frame);


            // These labels and typefaces are the same for every item, so they are set once per
            // inflated row rather than on every bind.
            TextView statusText = (TextView) convertView.findViewById(R.id.trainings_fragment_item_status_text);
            statusText.setText(addonStrings8.getStatus());
            TextView scoreText = (TextView) convertView.findViewById(R.id.trainings_fragment_item_score_text);
            scoreText.setText(addonStrings8.getScore());
            TextView downloadingText = (TextView) convertView.findViewById(R.id.phones_update_text);
            downloadingText.setText(phonesStrings.phonesDownloading);

            FontUtil.setTypewriterTypeface(statusText);
            FontUtil.setTypewriterTypeface(scoreText);

            FontUtil.styleView(holder.button);
            FontUtil.styleView(holder.headline);
            FontUtil.styleView(holder.subheadline);
            FontUtil.styleView(holder.raffleends);

            FontUtil.setTypewriterTypeface(holder.score);
            FontUtil.setTypewriterTypeface(holder.status);
            FontUtil.setTypewriterTypeface(holder.certText);
            FontUtil.setTypewriterTypeface(holder.teasertext);

            // consume clicks on the frame without doing anything
            convertView.findViewById(R.id.trainings_fragment_frame_1).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   
                }
            });
            // Storing the holder in the tag is what lets the else branch recover it for recycled
            // rows.
            convertView.setTag(holder);
        } else {
            // reuse holder instance
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below can capture it.
        final TrainingsItem item = getItem(position);

        // fill all textviews (this is done always because of recycling)
        holder.headline.setText(item.headline);
        holder.subheadline.setText(item.subheadline);
        holder.teasertext.setText(item.teasertext);
        holder.raffleends.setText(item.raffleends);
        
        
        // Both branches set the status so a recycled row never keeps the previous item's text.
        if (item.completed) {
            holder.status.setText(addonStrings8.getPassed());

        } else {
            holder.status.setText(addonStrings8.getIncomplete());
        }
        // With a certificate the label turns blue, the icon switches to its on state and a click
        // forwards the phoneKey.
        if (item.hasCertificate) {
            holder.certText.setText(addonStrings8.getDownload());
            holder.certText.setTextColor(Color.parseColor("#3287bd"));
            holder.certIcon.setImageResource(R.drawable.home_training_pdf_on);
            holder.certButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCertificateClick(item.phoneKey);

                }
            });
        } else {
            holder.certText.setText(addonStrings8.getInaccessible());
            holder.certText.setTextColor(Color.parseColor("#d3d3d3"));
            holder.certIcon.setImageResource(R.drawable.home_training_pdf_off);
            // Clearing the listener is needed because a recycled row that last showed a certified
            // item would otherwise still report that old item's key.
            holder.certButton.setOnClickListener(null);

        }
        
        holder.score.setText(item.score + "%");

        // load the image
        loadBitmap(item.phoneKey, item.image, holder.image, context);

        // While downloading, the progress frame replaces the button; the button's old listener
        // stays attached, but a GONE view receives no clicks.
        if (item.downloading) {
            holder.downloadingFrame.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);
        } else {
            
            holder.downloadingFrame.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
            
            if (!item.downloaded) {
                holder.buttonText.setText(addonStrings8.getDownloadTraining());
                holder.buttonImage.setImageResource(R.drawable.training_download_button);
            } else {
                holder.buttonText.setText(addonStrings8.getStartTraining());
                holder.buttonImage.setImageResource(R.drawable.training_start_button);

            }

            // set the onclick listener for the button
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item.downloaded is read when the click happens, not when the row was bound,
                    // so a change to the captured item shows up here before the label is rebound.
                    clickListener.onButtonClick(item.phoneKey, item.downloaded);
                }
            });
        }
        
        // Set last, so the holder names the item whose data the row now shows.
        holder.phoneKey = item.phoneKey;

        return convertView;
    }

    public List<TrainingsItem> getItems() {
        return items;
    }

    public void setItems(List<TrainingsItem> paramItems) {
        // Only the reference is replaced; nothing in this class tells the list to redraw.
        items = paramItems;
    }

    @Override
    protected boolean loadImagesAsync() {
        // Answers false, unlike the three UX adapters, which answer true.
        return false;
    }

}
