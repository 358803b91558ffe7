/*
 * Drives card depth and size from the ViewPager's scroll. As the user drags between two pages, the
 * leaving card's elevation, and its scale when enlarged, shrinks while the arriving card's grows.
 * The listener registers itself on the pager in the constructor and reads views from a
 * CardProvider, skipping positions whose view is null. setEnlarged switches the 10% enlargement of
 * the current card on or off.
 */
package com.belrifen.travel.cardpager;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Serves as an adapter between ViewPager's OnPageChangeListener and CardProvider.
 * This class animates CardView elevation when swiping left or right
 */
public class CardScaleListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private ViewPager viewPager;
    private CardProvider cardProvider;
    private float lastOffset;
    private boolean enlarged;

    public CardScaleListener(ViewPager viewPager, CardProvider cardProvider) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;
    }

    public void setEnlarged(boolean enlarged) {
        // Animates only when the flag actually changes; calling with the same value just stores
        // it.
        if (this.enlarged && !enlarged) {
            CardView cardView = cardProvider.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1);
                cardView.animate().scaleX(1);
            }
        } else if (!this.enlarged && enlarged) {
            CardView cardView = cardProvider.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1.1f);
                cardView.animate().scaleX(1.1f);
            }
        }
        this.enlarged = enlarged;
    }

    @Override
    public void onPageSelected(int position) {
        // empty
    }

    @Override
    public void transformPage(View page, float position) {
        // empty
    }

    @Override
    public void onPageScrolled(int itemIndex, float itemOffset, int itemOffsetPixels) {
        int leavingItemIndex, nextItemIndex;
        float leavingItemOffset;
        // Direction is worked out from whether the offset shrank or grew since the last call.
        // Moving left from page 0 with offset 0.3 gives leavingItemOffset 0.3: page 0 gets elevation
        // 1 + 8 * 0.7 = 6.6 and page 1 gets 3.4. When enlarged, their scales are 1.07 and 1.03.
        if (lastOffset > itemOffset) { //move right
            leavingItemIndex = itemIndex + 1;
            nextItemIndex = itemIndex;
            leavingItemOffset = 1 - itemOffset;
        } else { //move left
            nextItemIndex = itemIndex + 1;
            leavingItemIndex = itemIndex;
            leavingItemOffset = itemOffset;
        }

        // Both indices must exist. On the last page itemIndex + 1 is out of range, so nothing
        // changes and lastOffset keeps its old value.
        if (nextItemIndex <= cardProvider.getCount() - 1 && leavingItemIndex <= cardProvider.getCount() - 1) {
            CardView cardView = cardProvider.getCardView(leavingItemIndex);
            if (cardView != null) {
                if (enlarged) {
                    cardView.setScaleX((float) ((1 - leavingItemOffset) * 0.1 + 1));
                    cardView.setScaleY((float) ((1 - leavingItemOffset) * 0.1 + 1));
                }
                cardView.setCardElevation(1 + 8 * (1 - leavingItemOffset));
            }

            CardView nextCardView = cardProvider.getCardView(nextItemIndex);
            if (nextCardView != null) {
                if (enlarged) {
                    nextCardView.setScaleX((float) (1 + 0.1 * leavingItemOffset));
                    nextCardView.setScaleY((float) (1 + 0.1 * leavingItemOffset));
                }
                nextCardView.setCardElevation(1 + 8 * leavingItemOffset);
            }

            lastOffset = itemOffset;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // empty
    }
}
