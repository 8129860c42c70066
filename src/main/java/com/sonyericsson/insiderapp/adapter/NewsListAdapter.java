package com.sonyericsson.insiderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.News;
import com.sonyericsson.insiderapp.model.NewsLink;
import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse;
import com.sonyericsson.insiderapp.utils.DateFormat;

import java.util.List;

/**
 * Adapter for home page news feed.
 */
public class NewsListAdapter extends BaseAdapter {

    private List<News> items;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Instantiates a new news list adapter.
     *
     * @param items
     *            the items
     * @param context
     *            the context
     */
    public NewsListAdapter(List<News> items, Context context) {
        setItems(items);
        setLayoutInflater(LayoutInflater.from(context));
        this.context = context;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public News getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        News bean = getItem(position);
        ViewHolder holder;

        // Boolean.TRUE makes this condition always true, so every call inflates a fresh row and
        // the else branch never runs. Because rows are never reused, an AMBA row can never receive
        // a normal layout or the reverse; reusing rows would need a check on the layout type.
        if (convertView == null || Boolean.TRUE) {

            // AMBA news uses its own layout. All the IDs looked up below are read from whichever
            // layout was inflated.
            if (bean.getType().equals(News.NewsType.AMBA)) {
                convertView = getLayoutInflater().inflate(R.layout.home_news_list_item_amba, null);
            } else {
                convertView = getLayoutInflater().inflate(R.layout.home_news_list_item, null);
            }

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.home_news_item_text);
            holder.arrow = (ImageView) convertView.findViewById(R.id.home_news_list_arrow);

            holder.date = (TextView) convertView.findViewById(R.id.teaser_text_normal);
            holder.dateFallback = (TextView) convertView.findViewById(R.id.teaser_text_fallback);
            holder.dateFrame = convertView.findViewById(R.id.teaser_text);
            // The news item is set only at inflation. This is correct because every call inflates
            // a new row for this bean.
            holder.news = bean;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // date
        String formatedDate = DateFormat.format(bean.getDate());

        // news type
        if (bean.getType().equals(News.NewsType.AMBA)) {
            // Only AMBA rows get ambaNews. Other rows keep it null because their holder is always
            // new.
            holder.ambaNews = bean.getAmbaNews();
            holder.date.setText(GlobalContext.INSTANCE.getAmbaStrings().getHomeNews() + ", " + formatedDate);

            // Only some layouts contain the fallback date view, hence the null check. Both date
            // views are styled together through styeTeaser.
            if (holder.dateFallback != null) {
                holder.dateFallback.setText(formatedDate);

                // Fix textual TextViews
                FontUtil.styeTeaser(holder.date, holder.dateFallback);
            }

        } else {
            holder.date.setText(formatedDate);

            if (holder.dateFallback != null) {
                holder.dateFallback.setText(formatedDate);

                // Fix textual TextViews
                FontUtil.styeTeaser(holder.date, holder.dateFallback);
            }
        }

        // For right-to-left countries the date frame is aligned to the parent's right edge.
        // findViewById returns the view itself when its own ID matches, so this reads dateFrame's
        // layout params. The cast requires that frame's parent to be a RelativeLayout.
        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dateFrame
                    .findViewById(R.id.teaser_text)
                    .getLayoutParams();

            // The rule is added but never removed. That only works because rows are never reused.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // link
        holder.setLink(bean.getLink());

        // The arrow is hidden for offline raffles and for OTHER items with no long text. Every
        // other type shows it.
        if (News.NewsType.OFFLINE_RAFFLE.equals(bean.getType())) {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else if (News.NewsType.OTHER.equals(bean.getType())) {
            if (bean.getTextLong() == null) {
                holder.arrow.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // text
        holder.text.setText(bean.getText());
        FontUtil.styleView(holder.text);

        // type
        holder.setNewsType(bean.getType());

        // product key
        holder.setProductKey(bean.getProductKey());

        return convertView;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<News> getItems() {
        return items;
    }

    /**
     * Sets the items.
     *
     * @param items
     *            the new items
     */
    public void setItems(List<News> items) {
        this.items = items;
    }

    /**
     * Gets the layout inflater.
     *
     * @return the layout inflater
     */
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Sets the layout inflater.
     *
     * @param layoutInflater
     *            the new layout inflater
     */
    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /**
         * These fields let click handlers recover the row's data from the view tag without going
         * back to the adapter list.
         */
        private News news;
        private News.NewsType newsType;
        private String productKey;
        private NewsLink link;
        private AmbaNewsResponse.NewsList ambaNews;

        /** The text TextView. */
        TextView text;

        public ImageView arrow;

        TextView date;

        public TextView dateFallback;

        public View dateFrame;

        /**
         * Gets the news type.
         *
         * @return the news type
         */
        public News.NewsType getNewsType() {
            return newsType;
        }

        /**
         * Sets the news type.
         *
         * @param newsType
         *            the new news type
         */
        public void setNewsType(News.NewsType newsType) {
            this.newsType = newsType;
        }

        /**
         * Gets the product key.
         *
         * @return the product key
         */
        public String getProductKey() {
            return productKey;
        }

        /**
         * Sets the product key.
         *
         * @param productKey
         *            the new product key
         */
        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        /**
         * Gets the link.
         *
         * @return the link
         */
        public NewsLink getLink() {
            return link;
        }

        /**
         * Sets the link.
         *
         * @param link
         *            the new link
         */
        public void setLink(NewsLink link) {
            this.link = link;
        }

        /**
         * Gets the amba news.
         *
         * @return the amba news
         */
        public AmbaNewsResponse.NewsList getAmbaNews() {
            return ambaNews;
        }

        /**
         * Sets the amba news.
         *
         * @param ambaNews
         *            the new amba news
         */
        public void setAmbaNews(AmbaNewsResponse.NewsList ambaNews) {
            this.ambaNews = ambaNews;
        }

        public News getNews() {
            return news;
        }

        public void setNews(News news) {
            this.news = news;
        }
    }
}
