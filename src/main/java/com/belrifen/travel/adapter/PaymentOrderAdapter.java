/*
 * Lists payment orders as rows showing a fixed label, a negative amount, a formatted transaction
 * date and a coloured status. Rows are inflated once and reused through a PaymentOrderHolder kept
 * in the view's tag. Item ids are list positions.
 */
package com.belrifen.travel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.util.DateFormatter;

import java.util.List;

public class PaymentOrderAdapter extends BaseAdapter{
	private List<PaymentOrderInfo> items;
	private Activity activity;
	
	public PaymentOrderAdapter(Activity activity, List<PaymentOrderInfo> items) {
		this.items = items;
		this.activity = activity;
	}
	
	public PaymentOrderInfo getItemAt(int position){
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
		PaymentOrderHolder holder;
		if(null == convertView){
			holder = new PaymentOrderHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_account_payment_order, null);
			holder.noTv = (TextView) convertView.findViewById(R.id.account_payment_order_no_tv);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.account_payment_order_money_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.account_payment_order_date_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.account_payment_order_status_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (PaymentOrderHolder) convertView.getTag();
		}
		
		// Every row gets the same fixed label, whatever the order contains.
		holder.noTv.setText("公交乘车");
		// The amount in yuan is prefixed with a full-width minus and a yuan sign, so 2.00 shows as
		// "－ ￥ 2.00".
		holder.moneyTv.setText("－ ￥ " + getItemAt(position).getTranAmtYuan());
		// The transaction date is parsed into a date and then formatted again by DateFormatter.
		holder.dateTv.setText(DateFormatter.formatDate(DateFormatter.parseDate(getItemAt(position).getTranDate())));
		/*交易状态：1等待付款、2付款成功、3付款失败*/
		if("1".equals(getItemAt(position).getTranStat())){
			holder.statusTv.setText("等待支付");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_yellow));
		}else if("2".equals(getItemAt(position).getTranStat())){
			holder.statusTv.setText("支付成功");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_gray));
		}else if("3".equals(getItemAt(position).getTranStat())){
			holder.statusTv.setText("支付失败");
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.theme_red));
		}
		return convertView;
	}
	
	static class PaymentOrderHolder {
		TextView noTv;
		TextView moneyTv;
		TextView dateTv;
		TextView statusTv;
	}
}
