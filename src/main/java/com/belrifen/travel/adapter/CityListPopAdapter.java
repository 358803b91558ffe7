/*
 * Shows TcardListBody entries as popup list rows, each with the card's picture, its name and an
 * opened or not-opened status label. Rows are recycled through a holder that ButterKnife binds
 * once per inflated view and stores as the view's tag. Count and item lookups all read the cards
 * list.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.travel.R;

import java.util.List;

public class CityListPopAdapter extends BaseAdapter {

    private List<TcardListBody> cards;
    private Activity activity;

    public CityListPopAdapter(Activity activity, List<TcardListBody> cards) {
        this.cards = cards;
        this.activity = activity;
    }

    public TcardListBody getCardAt(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCardAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ListPopHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_list_pop,null);
            holder = new ListPopHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ListPopHolder) convertView.getTag();
        }

        // Only an isOpen value of exactly "0" gives the not-opened label. Any other value, null
        // included, shows the opened label.
        if("0".equals(cards.get(i).getIsOpen())){
            holder.mListPopStatusTv.setText("未开卡");
        }else{
            holder.mListPopStatusTv.setText("已开卡");
        }
        holder.mListPopNameTv.setText(cards.get(i).getCardName());
        // The image from getPic is requested for the row's image view, with the launcher drawable
        // as its placeholder.
        Glide.with(activity).load(cards.get(i).getPic()).placeholder(R.drawable.ic_launcher).into(holder.mListPopImg);
        return convertView;
    }

    /**
     * ButterKnife.bind in the constructor fills the three annotated fields from the inflated row,
     * so a holder is valid only for the view it was built with.
     */
    static class ListPopHolder {
        @BindView(R.id.list_pop_img)
        ImageView mListPopImg;
        @BindView(R.id.list_pop_name_tv)
        TextView mListPopNameTv;
        @BindView(R.id.list_pop_status_tv)
        TextView mListPopStatusTv;

        ListPopHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
