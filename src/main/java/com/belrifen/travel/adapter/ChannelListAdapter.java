package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.travel.R;
import com.belrifen.travel.bean.entity.ChannelListItemInfo;

import java.util.List;

/**
 * 退款渠道列表：渠道名、账户号、选中标记
 */
public class ChannelListAdapter extends BaseAdapter{
	private List<ChannelListItemInfo> items;
	private Activity activity;

	public ChannelListAdapter(Activity activity, List<ChannelListItemInfo> items) {
		this.items = items;
		this.activity = activity;
	}

	public ChannelListItemInfo getItemAt(int position){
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
			convertView = View.inflate(parent.getContext(), R.layout.item_channel_list, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.channel_list_name_tv);
			holder.acctTv = (TextView) convertView.findViewById(R.id.channel_list_acct_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.channel_list_select_iv);

			convertView.setTag(holder);
		}else{
			holder = (ChannelHolder) convertView.getTag();
		}

		if("1".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("支付宝");
		}else if("2".equals(getItemAt(position).getChannelId())){
			holder.nameTv.setText("微信");
		}else{
			holder.nameTv.setText("其它");
		}
		holder.acctTv.setText(getItemAt(position).getAcctNo());

		if("1".equals(getItemAt(position).getIsSelect())){
			holder.selectIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_radio_selected));
		}else{
			holder.selectIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_radio_normal));
		}
		return convertView;
	}

	static class ChannelHolder {
		TextView nameTv;
		TextView acctTv;
		ImageView selectIv;
	}
}
