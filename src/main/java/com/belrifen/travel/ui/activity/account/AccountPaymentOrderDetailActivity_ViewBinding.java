/*
 * Attaches debouncing click listeners to the back area and the pay button in the activity's view,
 * and each one forwards to the activity's onClick. Both views are kept so that unbind can detach
 * their listeners; findRequiredView fails at bind time if either id is missing.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountPaymentOrderDetailActivity_ViewBinding implements Unbinder {
  private AccountPaymentOrderDetailActivity target;

  private View titleBackView;

  private View payButtonView;

  public AccountPaymentOrderDetailActivity_ViewBinding(final AccountPaymentOrderDetailActivity target,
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
    view = Utils.findRequiredView(source, R.id.account_order_detail_btn, "method 'onClick'");
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching the views, which have
    // already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
