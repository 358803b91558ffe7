/*
 * Assigns the background image and name text views of an add-card row holder, each found by
 * resource ID and checked for type. unbind clears both fields and the holder reference, and any
 * later unbind throws.
 */
package com.belrifen.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class TcardAddListAdapter$TcardHolder_ViewBinding implements Unbinder {
  private TcardAddListAdapter.TcardHolder target;

  public TcardAddListAdapter$TcardHolder_ViewBinding(TcardAddListAdapter.TcardHolder target,
      View source) {
    this.target = target;

    target.mTcardBgIv = Utils.findRequiredViewAsType(source, R.id.tcard_add_bg_iv, "field 'mTcardBgIv'", ImageView.class);
    target.mTcardNameTv = Utils.findRequiredViewAsType(source, R.id.tcard_add_name_tv, "field 'mTcardNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TcardAddListAdapter.TcardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTcardBgIv = null;
    target.mTcardNameTv = null;
  }
}
