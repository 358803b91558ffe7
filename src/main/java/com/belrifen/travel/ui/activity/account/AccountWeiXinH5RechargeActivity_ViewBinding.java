/*
 * Attaches a debouncing click listener to the back area that forwards to the activity's onClick,
 * and keeps the view so unbind can detach it. findRequiredView fails at bind time if that id is
 * missing.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountWeiXinH5RechargeActivity_ViewBinding implements Unbinder {
  private AccountWeiXinH5RechargeActivity target;

  private View titleBackView;

  public AccountWeiXinH5RechargeActivity_ViewBinding(final AccountWeiXinH5RechargeActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target marks the binding as cleared, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
