/*
 * ButterKnife binding for OrderFilterDialog: it fills the cancel and ok layouts from the source
 * view by id and clears them on unbind.
 */
package com.belrifen.travel.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class OrderFilterDialog_ViewBinding implements Unbinder {
  private OrderFilterDialog target;

  public OrderFilterDialog_ViewBinding(OrderFilterDialog target, View source) {
    this.target = target;

    // The lookup fails if an id is missing or is not a LinearLayout.
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.dialog_pay_type_close_cancel_ll, "field 'mCancel'", LinearLayout.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.dialog_pay_type_close_ok_ll, "field 'mOk'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderFilterDialog target = this.target;
    // unbind may run only once; a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mOk = null;
  }
}
