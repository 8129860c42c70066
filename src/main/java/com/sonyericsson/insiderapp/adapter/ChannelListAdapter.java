package com.sonyericsson.insiderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Channel;

import java.util.List;

/**
 * Lists the channels of the register screen, one name per row. Each row carries its ViewHolder as
 * tag, so a click handler reads the picked channel's id and name from the tag.
 */
public class ChannelListAdapter extends BaseAdapter {

    private List<Channel> items;

    private LayoutInflater layoutInflater;

    public ChannelListAdapter(List<Channel> items, LayoutInflater layoutInflater) {
        super();
        this.items = items;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Channel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.register_channel_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.register_channel_list_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Channel item = getItem(position);
        viewHolder.text.setText(item.getName());
        FontUtil.styleView(viewHolder.text);

        // Kept on the holder, and refreshed on every bind, so a recycled row reports its current
        // channel. The 'not listed' row carries id -1.
        viewHolder.channelId = item.getId();
        viewHolder.name = item.getName();
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        public int channelId;
        public String name;
    }
}
