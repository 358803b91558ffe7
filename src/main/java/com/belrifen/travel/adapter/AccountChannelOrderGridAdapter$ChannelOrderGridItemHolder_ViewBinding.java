/*
 * Binds the two views of a channel-order grid row holder and clears them again. The constructor
 * looks up each view by ID in the source view and stores it in the holder, and fails if a view is
 * missing or of the wrong type. unbind then nulls those fields.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountChannelOrderGridAdapter$ChannelOrderGridItemHolder_ViewBinding implements Unbinder {
  private AccountChannelOrderGridAdapter.ChannelOrderGridItemHolder target;

  public AccountChannelOrderGridAdapter$ChannelOrderGridItemHolder_ViewBinding(AccountChannelOrderGridAdapter.ChannelOrderGridItemHolder target,
      View source) {
    this.target = target;

    target.mAccountChannelOrderNameTv = Utils.findRequiredViewAsType(source, R.id.account_channel_order_name_tv, "field 'mAccountChannelOrderNameTv'", TextView.class);
    target.mAccountChannelOrderImg = Utils.findRequiredViewAsType(source, R.id.account_channel_order_img, "field 'mAccountChannelOrderImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccountChannelOrderGridAdapter.ChannelOrderGridItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the view fields are nulled, so any later unbind call hits the
    // exception above.
    this.target = null;

    target.mAccountChannelOrderNameTv = null;
    target.mAccountChannelOrderImg = null;
  }
}
