/*
 * Wires the back layout and confirm button of AccountBuyMarketingTicketActivity to its onClick
 * through Butter Knife's debouncing listener, and keeps both views so unbind can detach them.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBuyMarketingTicketActivity_ViewBinding implements Unbinder {
  private AccountBuyMarketingTicketActivity target;

  private View backView;

  private View okButtonView;

  public AccountBuyMarketingTicketActivity_ViewBinding(final AccountBuyMarketingTicketActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, with this description in the error.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_ok_btn, "method 'onClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
