/*
 * Connects the views in AccountBankManageActivity's layout to its handlers. It finds the back
 * button, the add-card button and the Alipay row in the given root view. It routes their clicks to
 * onClick and the row's long press to onLongClick, and keeps each view so that unbind can detach
 * the listeners. Clicks go through ButterKnife's DebouncingOnClickListener, while the long press
 * uses a plain listener.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountBankManageActivity_ViewBinding implements Unbinder {
  private AccountBankManageActivity target;

  private View titleBackView;

  private View addBankCardView;

  private View alipayLayoutView;

  public AccountBankManageActivity_ViewBinding(final AccountBankManageActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the handler in
    // that error message.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_manage_add_btn, "method 'onClick'");
    addBankCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This one view takes both a click and a long-click listener, and both must be removed in
    // unbind.
    view = Utils.findRequiredView(source, R.id.bank_manage_alipay_ll, "method 'onClick' and method 'onLongClick'");
    alipayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The activity's result is returned as is; onLongClick always returns true, so the long
        // press is consumed.
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the binding as already cleared, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    addBankCardView.setOnClickListener(null);
    addBankCardView = null;
    // Both listeners are cleared so the view no longer holds references back to the activity.
    alipayLayoutView.setOnClickListener(null);
    alipayLayoutView.setOnLongClickListener(null);
    alipayLayoutView = null;
  }
}
