/*
 * Shows news items as rows with a large picture and a headline. Each bind loads the picture
 * through Glide and sets a click listener that opens CommonWebViewActivity with the item's
 * headline and URL as extras. Rows are recycled through a NewsHolder kept in the view's tag, and
 * item ids are simply list positions.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrifen.travel.R;
import com.belrifen.travel.bean.model.info.NewsInfo;
import com.belrifen.travel.ui.activity.common.CommonWebViewActivity;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private List<NewsInfo> items;
    private Activity activity;

    public NewsAdapter(Activity activity, List<NewsInfo> items) {
        this.items = items;
        this.activity = activity;
    }

    public NewsInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        if (null == convertView) {
            holder = new NewsHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_news_big_image, null);
            holder.imageIv = (ImageView) convertView.findViewById(R.id.item_news_big_img_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_news_big_title_tv);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_news_big_ll);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }

        holder.titleTv.setText(getItemAt(position).getHeadline());
        // One default drawable serves three cases: the placeholder while loading, the error image
        // when loading fails, and the fallback when the picture URL is null.
        Glide.with(activity).load(getItemAt(position).getPictureUrl())
                .placeholder(R.drawable.img_default_big)
                .error(R.drawable.img_default_big)
                .fallback(R.drawable.img_default_big)
                .into(holder.imageIv);

        // A new listener is set on every bind and replaces the one from the row's previous use, so
        // a recycled row opens the item it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                // The item is read from the list again at tap time, not at bind time, so the
                // extras reflect the list's contents when the user taps.
                intent.putExtra("title", getItemAt(position).getHeadline());
                intent.putExtra("url", getItemAt(position).getUrl());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class NewsHolder {
        ImageView imageIv;
        TextView titleTv;
        LinearLayout layout;
    }
}
