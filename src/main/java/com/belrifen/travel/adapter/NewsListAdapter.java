/*
 * Feeds a list widget with news rows. Each row shows a headline, a description and a picture, and
 * tapping the row opens CommonWebViewActivity with that entry's headline and link. Rows are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row is
 * first inflated. The list is held by reference, so changes to it appear once the widget asks the
 * adapter again.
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

/**
 * 资讯列表适配器
 */

public class NewsListAdapter extends BaseAdapter {

    private Activity activity ;
    private List<NewsInfo> newsList ;

    /**
     * Both arguments are kept as given. newsList must be non-null, because getCount calls size()
     * on it.
     */
    public NewsListAdapter(Activity activity,List<NewsInfo> newsList){
        this.newsList = newsList;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNewsInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names a slot in the list rather than a particular
        // news entry.
        return position;
    }


    public NewsInfo getNewsInfo(int position){
        return newsList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A null convertView means no recycled row is available. In that case a row is inflated
        // and its child views are cached in a new ViewHolder set as the tag; otherwise the holder
        // from the earlier inflation is reused.
        if (null == convertView) {
            holder = new ViewHolder() ;
            convertView = View.inflate(parent.getContext(), R.layout.item_news, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.news_ll);
            holder.picture = (ImageView) convertView.findViewById(R.id.news_pic_iv);
            holder.title = (TextView) convertView.findViewById(R.id.news_title_tv);
            holder.description = (TextView) convertView.findViewById(R.id.news_description_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(getNewsInfo(position).getHeadline());
        holder.description.setText(getNewsInfo(position).getDescription());
        Glide.with(activity).load(getNewsInfo(position).getPictureUrl())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.picture);


        Glide.with(activity)
                .load(getNewsInfo(position).getPictureUrl())   //加载地址
                .centerCrop()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .fallback(R.drawable.img_default)
                .into(holder.picture);           //显示到哪里

        // The listener is replaced on every bind because a recycled row may still carry one for an
        // earlier position. It looks the entry up again when clicked, so it reads whatever item
        // sits at that index at click time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class) ;
                intent.putExtra("title",getNewsInfo(position).getHeadline()) ;
                intent.putExtra("url",getNewsInfo(position).getUrl()) ;
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder{
        LinearLayout layout ;
        ImageView picture ;
        TextView title,description;
    }

}
