/*
 * Binds UX intro entries to rows of the same ux_list_item layout that UXFeatueListAdapter uses,
 * reusing rows through a ViewHolder kept in each row's tag. Each entry supplies a color string
 * that drives both the icon frame background and the headline text color. A short icon text drawn
 * in the typewriter font sits on that colored frame. No image is loaded here, even though the
 * class extends the image cache adapter.
 */
package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

import java.util.List;

public class UXIntroListAdapter extends AbstractImageCacheAdapter {
    private List<UxIntroItem> items;
    private LayoutInflater layoutInflater;

    public UXIntroListAdapter(List<UxIntroItem> items, Context context) {
        setItems(items);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * iconcolor must be a string Color.parseColor accepts, such as "#3287bd"; otherwise getView
     * throws IllegalArgumentException at the first parse.
     */
    public static class UxIntroItem {
        public String iconcolor;
        public String headline;
        public String text;
        public String icontext;
    }

    /**
     * Holds the row's four text and frame views, found once at inflation; the icon image view of
     * the shared layout is not looked up.
     */
    public static class ViewHolder {
        TextView headline;
        TextView icontext;
        View iconview;
        TextView text;

        public View getIconview() {
            return iconview;
        }

        public void setIconview(View iconview) {
            this.iconview = iconview;
        }

        public TextView getIcontext() {
            return icontext;
        }

        public void setIcontext(TextView icontext) {
            this.icontext = icontext;
        }

        public TextView getHeadline() {
            return headline;
        }

        public void setHeadline(TextView headline) {
            this.headline = headline;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public UxIntroItem getItem(int index) {
        return getItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.ux_list_item, null);

            // instance holder and accociate to the view
            holder = new ViewHolder();

            holder.headline = (TextView) convertView.findViewById(R.id.ux_details_list_item_headline);
            holder.text = (TextView) convertView.findViewById(R.id.ux_details_list_item_text);
            holder.iconview = convertView.findViewById(R.id.ux_details_list_item_content_frame);
            holder.icontext = (TextView) convertView.findViewById(R.id.ux_details_list_item_icontext);

            convertView.setTag(holder);
        } else {
            // reuse holder instance
            holder = (ViewHolder) convertView.getTag();
        }

        final UxIntroItem item = getItem(position);

        // The color is parsed here and again for the headline below, so both pick up the same
        // value on every bind.
        ColorDrawable currentColor = new ColorDrawable(Color.parseColor(item.iconcolor));
        holder.iconview.setBackgroundDrawable(currentColor);
        holder.icontext.setText(item.icontext);
        // The icon text uses the typewriter font, while the headline and body get the default
        // styleView treatment.
        FontUtil.styleView(holder.icontext, FontUtil.FontType.TYPEWRITER);

        holder.headline.setText(item.headline);
        holder.headline.setTextColor(Color.parseColor(item.iconcolor));
        FontUtil.styleView(holder.headline);

        holder.text.setText(item.text);
        FontUtil.styleView(holder.text);
        return convertView;
    }

    public List<UxIntroItem> getItems() {
        return items;
    }

    public void setItems(List<UxIntroItem> paramItems) {
        items = paramItems;
    }

    @Override
    protected boolean loadImagesAsync() {
        // Answers true like the other UX adapters, though getView in this class never calls
        // loadBitmap.
        return true;
    }

}
