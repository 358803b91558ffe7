/*
 * Lists the user's transit cards with name, number, balance and a background picture, marking the
 * card whose org code matches the stored riding-city code. The constructor reads the account code
 * from AppContext and the user id and city code from PrefsHelper once, so later preference changes
 * affect only adapters created afterwards. Rows are reused through a ButterKnife-bound TcardHolder
 * kept in the view's tag.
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
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.util.PrefsHelper;

import java.util.List;

public class TcardListAdapter extends BaseAdapter {
    private List<TcardListBody> cards;
    private Activity activity;

    private AccountCode accountCode;
    private String userId;
    private String cityCode;

    public TcardListAdapter(Activity activity, List<TcardListBody> cards) {
        this.cards = cards;
        this.activity = activity;
        this.accountCode = AppContext.getInstance().getAccountCode();
        this.userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        // When no riding city code is stored, the default code given here is used.
        this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
    }

    public TcardListBody getCardAt(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCardAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TcardHolder holder;
        if (convertView == null) {
            // The row must be inflated before the holder is built, because the holder's
            // constructor binds its fields against this view.
            convertView = View.inflate(parent.getContext(), R.layout.item_list_tcard, null);
            holder = new TcardHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TcardHolder) convertView.getTag();
        }

        holder.mTcardNameTv.setText(cards.get(position).getCardName());
        // The card's openId is the value displayed as the card number.
        holder.mTcardNoTv.setText("卡号：" + cards.get(position).getOpenId());
        holder.mTcardBalanceTv.setText("余额：" + cards.get(position).getBalance());
        // Until the background image loads, the default card background is shown.
        Glide.with(activity)
                .load(cards.get(position).getBackPic())
                .placeholder(R.drawable.img_tcard_default_bg)
                .into(holder.mTcardBgIv);
        // equals is called on the stored city code, so a null org code on a card just hides the
        // badge. GONE is set explicitly so a recycled row does not keep an earlier card's badge.
        if (cityCode.equals(cards.get(position).getOrgCode())){
            holder.mTcardUsingIv.setVisibility(View.VISIBLE);
        } else {
            holder.mTcardUsingIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * ButterKnife fills each annotated field from the matching view id when the constructor runs.
     */
    static class TcardHolder {
        @BindView(R.id.tcard_bg_iv)
        ImageView mTcardBgIv;
        @BindView(R.id.tcard_using_iv)
        ImageView mTcardUsingIv;
        @BindView(R.id.tcard_name_tv)
        TextView mTcardNameTv;
        @BindView(R.id.tcard_balance_tv)
        TextView mTcardBalanceTv;
        @BindView(R.id.tcard_no_tv)
        TextView mTcardNoTv;

        TcardHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
