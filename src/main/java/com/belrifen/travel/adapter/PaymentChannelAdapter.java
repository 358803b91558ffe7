/*
 * Lists payment channels, the card balance among them, with an icon, a name and a status label in
 * the item_account_channel layout. getView picks the icon and name from the channel id. It then
 * derives the status text from three fields: the channel id, the agent flag and the selection
 * flag. Rows are reused through a ChannelHolder kept in the view's tag, and the item id is the
 * position.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.travel.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseAdapter{
	private List<ChannelInfoBody> items;
	private Activity activity;
	
	public PaymentChannelAdapter(Activity activity, List<ChannelInfoBody> items) {
		this.items = items;
		this.activity = activity;
	}
	
	public ChannelInfoBody getItemAt(int position){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelHolder holder;
		if(null == convertView){
			holder = new ChannelHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_account_channel, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.account_channel_name_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.account_channel_status_tv);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.account_channel_img);
			holder.nextIv = (ImageView) convertView.findViewById(R.id.account_channel_next_iv);
			
			convertView.setTag(holder);
		}else{
			holder = (ChannelHolder) convertView.getTag();
		}
                /*渠道编号：0： 卡片余额； 1： 支付宝；2：微信；3：银联；6: 银行*/
		if("0".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
                        holder.nameTv.setText("卡片余额");
		}else if("1".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_alipay));
			holder.nameTv.setText("支付宝");
		}else if("2".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_weixin));
			holder.nameTv.setText("微信");
		}else if("3".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_unionpay));
			holder.nameTv.setText("银联");
		}else if("6".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_cmb));
			holder.nameTv.setText("一网通银行卡");
		}else{
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_unionpay));
			holder.nameTv.setText("未知渠道");
		}
		
		// The card-balance channel ignores the agent flag: it shows 充值 in green when selected and
		// nothing otherwise. For any other channel, agent flag "0" shows 未开通 in gray whether or
		// not it is selected. Otherwise a selected channel shows 使用中 in green. Example: id "2",
		// agent flag "1", selection "1" gives 使用中.
		if("0".equals(getItemAt(position).getChannelId())){
			if("1".equals(getItemAt(position).getIsSelected())) {
				holder.statusTv.setText("充值");
				holder.statusTv.setTextColor(activity.getResources().getColor(R.color.green));
			} else {
				// Setting empty text clears a label left over from a recycled row. The colour is
				// kept, but no text shows in it.
				holder.statusTv.setText("");
			}
		}else{
			if("0".equals(getItemAt(position).getAgentFlg())){
				holder.statusTv.setText("未开通");
				holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_gray));
			}else{
				if("1".equals(getItemAt(position).getIsSelected())) {
					holder.statusTv.setText("使用中");
					holder.statusTv.setTextColor(activity.getResources().getColor(R.color.green));
				} else {
					holder.statusTv.setText("");
				}
			}
		}
		return convertView;
	}
	
	static class ChannelHolder {
		TextView nameTv;
		TextView statusTv;
		ImageView imageIv;
		ImageView nextIv;
	}
}
