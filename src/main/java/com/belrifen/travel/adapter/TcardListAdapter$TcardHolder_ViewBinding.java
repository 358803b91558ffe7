/*
 * Looks up five views in a card row layout, assigns them to a TcardHolder's fields when
 * constructed from the row's root view, and clears those fields on unbind. Each lookup throws if
 * the id is missing or the view has a different type, so the holder is never left half bound.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class TcardListAdapter$TcardHolder_ViewBinding implements Unbinder {
  private TcardListAdapter.TcardHolder target;

  public TcardListAdapter$TcardHolder_ViewBinding(TcardListAdapter.TcardHolder target,
      View source) {
    this.target = target;

    target.mTcardBgIv = Utils.findRequiredViewAsType(source, R.id.tcard_bg_iv, "field 'mTcardBgIv'", ImageView.class);
    target.mTcardUsingIv = Utils.findRequiredViewAsType(source, R.id.tcard_using_iv, "field 'mTcardUsingIv'", ImageView.class);
    target.mTcardNameTv = Utils.findRequiredViewAsType(source, R.id.tcard_name_tv, "field 'mTcardNameTv'", TextView.class);
    target.mTcardBalanceTv = Utils.findRequiredViewAsType(source, R.id.tcard_balance_tv, "field 'mTcardBalanceTv'", TextView.class);
    target.mTcardNoTv = Utils.findRequiredViewAsType(source, R.id.tcard_no_tv, "field 'mTcardNoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TcardListAdapter.TcardHolder target = this.target;
    // A second unbind call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference makes unbind usable only once per binding.
    this.target = null;

    target.mTcardBgIv = null;
    target.mTcardUsingIv = null;
    target.mTcardNameTv = null;
    target.mTcardBalanceTv = null;
    target.mTcardNoTv = null;
  }
}
