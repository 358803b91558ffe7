/*
 * Lists payment channels, each row showing a name and icon chosen by the channel id. A status
 * image is shown unless the channel's agent flag is "0". Row views are inflated once and then
 * reused through a PayWayHolder stored as the row's tag. Positions serve as item ids.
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

public class PayChannelAdapter extends BaseAdapter{
	private List<ChannelInfoBody> items;
	private Activity activity;
	
	public PayChannelAdapter(Activity activity, List<ChannelInfoBody> items) {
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
		PayWayHolder holder;
		if(null == convertView){
			holder = new PayWayHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_account_pay_way, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.account_pay_way_name_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.account_pay_way_name_tv);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.account_pay_way_status);
			
			convertView.setTag(holder);
		}else{
			holder = (PayWayHolder) convertView.getTag();
		}
	
		// Ids "1", "2", "3" and "6" each map to a fixed label and drawable. Any other id, null
		// included, shows 未知渠道 with the img_type_unionpay drawable, so every row gets both a name
		// and an icon.
		if("1".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("支付宝");
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_alipay));
		}else if("2".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("微信");
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_weixin));
		}else if("3".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("银联");
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_unionpay));
		}else if("6".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("一网通银行卡");
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_cmb));
		}else{
			holder.nameTv.setText("未知渠道");
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_type_unionpay));
		}
		
		// Only the exact string "0" hides the status image. Any other value, null included, shows
		// it.
		if("0".equals(getItemAt(position).getAgentFlg())){
			holder.statusIv.setVisibility(View.GONE);
		}else{
			// VISIBLE is set explicitly so a recycled row whose image was hidden for an earlier
			// item shows it again.
			holder.statusIv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class PayWayHolder {
		ImageView imageIv;
		TextView nameTv;
		ImageView statusIv;
	}
}
