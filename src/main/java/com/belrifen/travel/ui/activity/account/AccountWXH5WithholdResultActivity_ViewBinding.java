/*
 * Attaches a debouncing click listener to the back area that forwards to the activity's onClick,
 * and keeps that view so unbind can detach the listener again. findRequiredView fails at bind time
 * if the id is missing.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class AccountWXH5WithholdResultActivity_ViewBinding implements Unbinder {
  private AccountWXH5WithholdResultActivity target;

  private View titleBackView;

  public AccountWXH5WithholdResultActivity_ViewBinding(final AccountWXH5WithholdResultActivity target,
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
    // Nulling target marks the binding as cleared, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
