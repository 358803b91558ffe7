/*
 * Assigns a group-header holder's name text and arrow image views, looked up by resource ID in the
 * source view, and fails if either is absent or of the wrong type. unbind nulls both fields and
 * the stored holder, so a second unbind finds no target and throws.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class RidingCodeListAdapter$RidingCodeGroupHolder_ViewBinding implements Unbinder {
  private RidingCodeListAdapter.RidingCodeGroupHolder target;

  public RidingCodeListAdapter$RidingCodeGroupHolder_ViewBinding(RidingCodeListAdapter.RidingCodeGroupHolder target,
      View source) {
    this.target = target;

    target.mItemRidingCodeCityTxt = Utils.findRequiredViewAsType(source, R.id.item_riding_code_city_txt, "field 'mItemRidingCodeCityTxt'", TextView.class);
    target.mItemRidingCodeCityImg = Utils.findRequiredViewAsType(source, R.id.item_riding_code_city_img, "field 'mItemRidingCodeCityImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RidingCodeListAdapter.RidingCodeGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemRidingCodeCityTxt = null;
    target.mItemRidingCodeCityImg = null;
  }
}
