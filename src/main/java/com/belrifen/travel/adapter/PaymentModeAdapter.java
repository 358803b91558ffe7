/*
 * Lists pay ways from PayWayBody items, reusing the item_account_channel row layout. getView sets
 * only the icon, the name and the visibility of the trailing arrow; the status text view is looked
 * up but not filled here. Row views are cached in a PayWayChannelHolder stored as the view's tag,
 * and positions double as item ids.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.travel.R;

import java.util.List;

public class PaymentModeAdapter extends BaseAdapter{
	private List<PayWayBody> items;
	private Activity activity;
	
	public PaymentModeAdapter(Activity activity, List<PayWayBody> items) {
		this.items = items;
		this.activity = activity;
	}
	
	public PayWayBody getItemAt(int position){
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
		PayWayChannelHolder holder;
		if(null == convertView){
			holder = new PayWayChannelHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_account_channel, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.account_channel_name_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.account_channel_status_tv);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.account_channel_img);
			holder.nextIv = (ImageView) convertView.findViewById(R.id.account_channel_next_iv);
			
			convertView.setTag(holder);
		}else{
			holder = (PayWayChannelHolder) convertView.getTag();
		}
		// The arrow is reset to visible before the branches run, so a recycled row that last
		// showed channel "0", with its arrow hidden, gets the arrow back.
		holder.nextIv.setVisibility(View.VISIBLE);
		if("0".equals(getItemAt(position).getChannelId())){
			holder.imageIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
			holder.nameTv.setText("卡片余额");
			// INVISIBLE rather than GONE keeps the arrow's space in the row, so this row's layout
			// matches the others.
			holder.nextIv.setVisibility(View.INVISIBLE);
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
		return convertView;
	}
	
	static class PayWayChannelHolder {
		TextView nameTv;
		TextView statusTv;
		ImageView imageIv;
		ImageView nextIv;
	}
}
