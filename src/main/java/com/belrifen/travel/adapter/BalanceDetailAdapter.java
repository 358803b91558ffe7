/*
 * Supplies a ListView with balance-change rows, one for each BalanceDetailInfo in the caller's
 * list. The list is held by reference, so changes to it appear only after the caller notifies the
 * adapter. getView inflates item_account_recharge_record only when no recycled row is passed in,
 * and caches the looked-up views in a RechargeRecordHolder stored as the row's tag. It then fills
 * the label, signed amount, formatted date and coloured status from the record at that position.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.util.DateFormatter;

import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter{
	/**
	 * Read live by getCount and getItemAt, so an index past its size throws from List.get.
	 */
	private List<BalanceDetailInfo> items;
	private Activity activity;
	
	public BalanceDetailAdapter(Activity activity, List<BalanceDetailInfo> items) {
		this.items = items;
		this.activity = activity;
	}
	
	public BalanceDetailInfo getItemAt(int position){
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
		// The holder saves repeated findViewById calls: it is created together with a new row and
		// fetched back from the tag when a row is reused.
		RechargeRecordHolder holder;
		if(null == convertView){
			holder = new RechargeRecordHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_account_recharge_record, null);
			holder.orderNoTv = (TextView) convertView.findViewById(R.id.account_payment_order_no_tv);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_account_recharge_record_ll);
			
			holder.moneyTv = (TextView) convertView.findViewById(R.id.account_payment_order_money_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.account_payment_order_date_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.account_payment_order_status_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (RechargeRecordHolder) convertView.getTag();
		}
		// Refund flag "1" is a top-up: amount 20.00 becomes "+20.00元" in theme_yellow. Flag "2" is
		// a withdrawal: the same amount becomes "-20.00元" in theme_black. Any other flag sets
		// neither the label, the amount nor the colour.
		if("1".equals(getItemAt(position).getRefundFlag())){
			holder.orderNoTv.setText("充值");
			String str = "+" + getItemAt(position).getTranAmtYuan() + "元";
			holder.moneyTv.setText(str);
			holder.moneyTv.setTextColor(activity.getResources().getColor(R.color.theme_yellow));
		}else if("2".equals(getItemAt(position).getRefundFlag())){
			holder.orderNoTv.setText("提现");
			String str = "-" + getItemAt(position).getTranAmtYuan() + "元";
			holder.moneyTv.setText(str);
			holder.moneyTv.setTextColor(activity.getResources().getColor(R.color.theme_black));
		}
		
		// The stored create time goes through DateFormatter twice, parsed to a date and then
		// formatted back into display text.
		holder.dateTv.setText(DateFormatter.formatDate(DateFormatter.parseDate(getItemAt(position).getCreateTime())));
		/*处理状态：1处理中/2成功/3失败*/
		if("1".equals(getItemAt(position).getOrderStat())){
			holder.statusTv.setText("处理中");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_yellow));
		}else if("2".equals(getItemAt(position).getOrderStat())){
			holder.statusTv.setText("成功");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_gray));
		}else if("3".equals(getItemAt(position).getOrderStat())){
			holder.statusTv.setText("失败");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_red));
		}
		return convertView;
	}
	
	/**
	 * Static so it holds no reference to the adapter. It only caches views belonging to one
	 * inflated row.
	 */
	static class RechargeRecordHolder {
		TextView orderNoTv;
		LinearLayout layout;
		TextView moneyTv;
		TextView dateTv;
		TextView statusTv;
	}
}
