/*
 * Feeds a drag-to-reorder grid with payment channel entries, each shown as a label and an icon
 * chosen from the entry's channel ID. The constructor keeps the caller's list itself rather than a
 * copy. reorderItem, an override of DragGridBaseAdapter, moves an entry within that same list, so
 * the caller sees the new order. getView then draws whatever order the list holds, reusing row
 * views through a holder stored as each view's tag.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.travel.R;
import com.belrifen.travel.widget.draggridview.DragGridBaseAdapter;

import java.util.List;

public class AccountChannelOrderGridAdapter extends DragGridBaseAdapter {

    private List<ChannelInfoBody> channelInfos;
    private Activity activity;

    public AccountChannelOrderGridAdapter(List<ChannelInfoBody> items, Activity activity) {
        this.channelInfos = items;
        this.activity = activity;
    }

    public ChannelInfoBody getItemAt(int position) {
        return channelInfos.get(position);
    }

    @Override
    public void reorderItem(int oldPosition, int newPosition) {
        // Removing first and then inserting shifts the entries between the two slots by one. For
        // example, moving position 0 to 2 in [A,B,C,D] gives [B,C,D] after the remove and
        // [B,C,A,D] after the insert. Both indexes must be in range, or the List throws
        // IndexOutOfBoundsException.
        ChannelInfoBody temp = channelInfos.remove(oldPosition);
        channelInfos.add(newPosition, temp);
    }

    @Override
    public int getCount() {
        return channelInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions, so an entry's ID changes once reorderItem moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelOrderGridItemHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its two
        // child views are looked up once and cached in the tag holder. Recycled rows skip the
        // lookups.
        if(convertView == null){
            holder = new ChannelOrderGridItemHolder();
            convertView = View.inflate(parent.getContext(),R.layout.item_account_channel_order,null);
            holder.mAccountChannelOrderNameTv = (TextView) convertView.findViewById(R.id.account_channel_order_name_tv);
            holder.mAccountChannelOrderImg = (ImageView) convertView.findViewById(R.id.account_channel_order_img);
            convertView.setTag(holder);
        }else{
            holder = (ChannelOrderGridItemHolder) convertView.getTag();
        }

        // Channel IDs "1" and "2" each get their own label and icon. Any other value, null
        // included, falls to the last branch and is shown with the img_type_unionpay icon. Calling
        // equals on the literal keeps a null ID from throwing.
        if("1".equals(getItemAt(position).getChannelId())){
            holder.mAccountChannelOrderNameTv.setText("支付宝");
            holder.mAccountChannelOrderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_alipay));
        }else if("2".equals(getItemAt(position).getChannelId())){
            holder.mAccountChannelOrderNameTv.setText("微信");
            holder.mAccountChannelOrderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_weixin));
        }else{
            holder.mAccountChannelOrderNameTv.setText("银联");
            holder.mAccountChannelOrderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_unionpay));
        }

        return convertView;
    }

    /**
     * getView fills these fields with findViewById when it inflates a row, then reads them on
     * every later call for that row.
     */
    static class ChannelOrderGridItemHolder {
        @BindView(R.id.account_channel_order_name_tv)
        TextView mAccountChannelOrderNameTv;
        @BindView(R.id.account_channel_order_img)
        ImageView mAccountChannelOrderImg;
    }
}
