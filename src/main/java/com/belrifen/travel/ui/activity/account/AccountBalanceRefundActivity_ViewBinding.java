/*
 * Connects the back area and the apply and recall buttons of AccountBalanceRefundActivity to its
 * onClick, and keeps each view so unbind can detach its listener later.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBalanceRefundActivity_ViewBinding implements Unbinder {

  private AccountBalanceRefundActivity target;
  private View backView;
  private View refundView;
  private View recallView;

  public AccountBalanceRefundActivity_ViewBinding(AccountBalanceRefundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, naming the onClick method in its
    // message.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops quick repeat clicks before forwarding the click to target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refund_test_btn, "method 'onClick'");
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refund_recall_test_btn, "method 'onClick'");
    recallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; clearing target and the three views here lets the activity and its
    // views be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    refundView.setOnClickListener(null);
    refundView = null;
    recallView.setOnClickListener(null);
    recallView = null;
  }
}
