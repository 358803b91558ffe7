/*
 * Pages through a user's transport cards in a ViewPager, with one extra final page that invites
 * adding a card. setCards must run before the pager reads the count. It appends a null entry,
 * which instantiateItem turns into the no-card page, and fills a parallel list of CardViews that
 * CardScaleListener reads through CardProvider. A slot in that list holds a view only while its
 * page is attached, because destroyItem clears it. Taps are passed to the Listener, which must be
 * set before the user can click.
 */
package com.belrifen.travel.cardpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardProvider {

    private Listener listener;
    private List<TcardListBody> cards = new ArrayList<>();//卡包
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Elevation of the first CardView inflated. It is read once and reused as the base for every
     * page's maximum elevation; 0 means it has not been read yet.
     */
    private float baseElevation;
    private Activity activity ;
    private String userId ;
    private String cityCode ;//当前乘车城市code
    private AccountCode accountCode ;

    public interface Listener{
        void onNoCardClick();
        void onCardClick(TcardListBody card);
        void onRechargeClick(TcardListBody card);
        void onWithdrawClick(TcardListBody card);
    }

    public CardPagerAdapter(Activity activity) {
        this.activity = activity ;
    }

    private void showNoCard(View view) {
        RelativeLayout tcardLayout = (RelativeLayout) view.findViewById(R.id.vp_tcard_rl) ;
        LinearLayout noCardLayout = (LinearLayout) view.findViewById(R.id.vp_tcard_no_ll) ;
        tcardLayout.setVisibility(View.GONE);
        noCardLayout.setVisibility(View.VISIBLE);
        noCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoCardClick();
            }
        });
    }

    /**
     * Reads the stored riding city code on each bind, with a fixed fallback when none is stored,
     * and marks the card as in use when that code equals the card's org code. The click handlers
     * capture this card, so each page reports its own entry.
     */
    private void bindCard(final TcardListBody card, View view) {

        userId = (String) PrefsHelper.get("LOGIN_USER_ID","") ;
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE","50011000") ;
        accountCode = AppContext.getInstance().getAccountCode() ;

        TextView balanceTv = (TextView) view.findViewById(R.id.vp_tcard_balance_tv) ;
        RelativeLayout tcardLayout = (RelativeLayout) view.findViewById(R.id.vp_tcard_rl) ;
        TextView cardNameTv = (TextView) view.findViewById(R.id.vp_tcard_name_tv) ;
        TextView cardNoTv = (TextView) view.findViewById(R.id.vp_tcard_no_tv) ;
        ImageView usingIv = (ImageView) view.findViewById(R.id.vp_tcard_using_iv) ;
        ImageView bgIv = (ImageView) view.findViewById(R.id.vp_tcard_bg_iv) ;
        TextView rechargeTv = (TextView) view.findViewById(R.id.vp_tcard_recharge_tv) ;
        TextView withdrawTv = (TextView) view.findViewById(R.id.vp_tcard_withdraw_tv) ;

        //bindCardBg
        Glide.with(activity).load(card.getBackPic()).placeholder(R.drawable.img_tcard_default_bg).into(bgIv);
        //bindCardName
        cardNameTv.setText(card.getCardName());
        //bindCardNo
        cardNoTv.setText("No."+card.getOpenId());
        //bindBalance
        balanceTv.setText(card.getBalance());
        //showIsUsingCurCity
        if (cityCode.equals(card.getOrgCode())){
            usingIv.setVisibility(View.VISIBLE);
        }else{
            usingIv.setVisibility(View.GONE);
        }

        tcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClick(card);
            }
        });
        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRechargeClick(card);
            }
        });
        withdrawTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWithdrawClick(card);
            }
        });
    }

    @Override
    public CardView getCardView(int position) { return cardViews.get(position); }

    public void setListener(Listener listener) { this.listener = listener; }

    /**
     * The caller's list becomes the backing list and gains the trailing null itself, so it must
     * accept add. With two cards the count becomes 3 and cardViews receives three null slots.
     */
    public void setCards(List<TcardListBody> cardList) {
        cards = cardList;
        // trailing null entry shows the "no card" page
        cards.add(null);
        for (int i = 0; i < cards.size(); i++) {
            cardViews.add(null);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardView return null for pages that are no longer attached;
        // CardScaleListener skips null views.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);
        container.addView(view);

        // A null entry is the trailing placeholder added in setCards.
        if (cards.get(position) != null){
            bindCard(cards.get(position), view);
        }else {
            showNoCard(view);
        }

        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        // The max elevation is set to nine times the base so cards have room for the scale
        // listener's elevations, which run from 1 to 9. With a base of 2 the max becomes 18.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(baseElevation * 9);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so an identity comparison is
        // enough.
        return view == object;
    }

}
