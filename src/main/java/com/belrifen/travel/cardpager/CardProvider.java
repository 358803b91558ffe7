/*
 * Gives a pager's card count and the CardView shown at each position.
 */
package com.belrifen.travel.cardpager;

import android.support.v7.widget.CardView;

public interface CardProvider {
    int getCount();
    CardView getCardView(int position);
}
