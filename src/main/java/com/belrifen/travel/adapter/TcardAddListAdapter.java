/*
 * Lists TcardListBody entries as rows showing the card's name over its background picture. The
 * constructor keeps the caller's list and activity. It also reads the app-wide AccountCode and the
 * stored login user ID once, so later changes to either are not seen here. Rows are recycled
 * through a ButterKnife-bound holder kept as the view's tag.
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

public class TcardAddListAdapter extends BaseAdapter {

    private List<TcardListBody> cards;
    private Activity activity;
    private AccountCode accountCode;
    private String loginUserId;

    public TcardAddListAdapter(Activity activity,List<TcardListBody> items) {
        this.cards = items;
        this.activity = activity;
        accountCode = AppContext.getInstance().getAccountCode();
        // The Object returned by PrefsHelper.get is cast to String, so a non-String value stored
        // under this key throws ClassCastException.
        loginUserId = (String) PrefsHelper.get("LOGIN_USER_ID","");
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
        TcardHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_list_add_tcard,null);
            holder = new TcardHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (TcardHolder) convertView.getTag();
        }

        holder.mTcardNameTv.setText(cards.get(i).getCardName());
        // The image from getBackPic is requested for the background view, with the default card
        // background drawable as its placeholder.
        Glide.with(activity).load(cards.get(i).getBackPic())
                .placeholder(R.drawable.img_tcard_default_bg)
                .into(holder.mTcardBgIv);

        return convertView;
    }

    /**
     * ButterKnife binds this holder to the row's background image and name text. getView sets both
     * on every call, so recycled rows show no stale card.
     */
    static class TcardHolder {
        @BindView(R.id.tcard_add_bg_iv)
        ImageView mTcardBgIv;
        @BindView(R.id.tcard_add_name_tv)
        TextView mTcardNameTv;

        TcardHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
