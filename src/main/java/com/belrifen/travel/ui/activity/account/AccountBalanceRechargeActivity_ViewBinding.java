/*
 * Connects the seven clickable views of the recharge screen to the activity's onClick, each
 * through a debouncing listener. It keeps a reference to each view so unbind can detach the
 * listeners and drop the references.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBalanceRechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AccountBalanceRechargeActivity target;

  private View titleBackView;

  private View okButtonView;

  private View recharge10View;

  private View recharge20View;

  private View recharge30View;

  private View recharge50View;

  private View recharge100View;

  public AccountBalanceRechargeActivity_ViewBinding(final AccountBalanceRechargeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the string describes the binding
    // in that error.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    titleBackView = view;
    // DebouncingOnClickListener drops clicks that come too close together, on top of the
    // activity's own ClickUtil.canClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_ok_btn, "method 'onClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_10_tv, "method 'onClick'");
    recharge10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_20_tv, "method 'onClick'");
    recharge20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_30_tv, "method 'onClick'");
    recharge30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_50_tv, "method 'onClick'");
    recharge50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_balance_recharge_100_tv, "method 'onClick'");
    recharge100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Each binding can be cleared once; a repeat call throws instead of touching views already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to target along with the view references.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    recharge10View.setOnClickListener(null);
    recharge10View = null;
    recharge20View.setOnClickListener(null);
    recharge20View = null;
    recharge30View.setOnClickListener(null);
    recharge30View = null;
    recharge50View.setOnClickListener(null);
    recharge50View = null;
    recharge100View.setOnClickListener(null);
    recharge100View = null;
  }
}
