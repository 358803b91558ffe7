/*
 * Connects four views of SettingPasswordActivity to its single onClick, which switches on the view
 * id: the back view, the login password entry, the payment password entry and the forgot payment
 * password entry. Each view gets a DebouncingOnClickListener that forwards the tapped view. The
 * fields keep each view so unbind can remove its listener and drop the reference.
 */
package com.belrifen.travel.ui.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class SettingPasswordActivity_ViewBinding implements Unbinder {
  private SettingPasswordActivity target;

  private View backView;

  private View loginPasswordView;

  private View payPasswordView;

  private View forgetPayPasswordView;

  /**
   * Views are looked up one at a time, so a missing id throws at that lookup after the earlier
   * views have already received listeners.
   */
  public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops a click that arrives before a previous one, on any bound
    // view, has been handled; onClick then applies ClickUtil.canClick() as a second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_login_password_ll, "method 'onClick'");
    loginPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_pay_password_ll, "method 'onClick'");
    payPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_pay_password_forget_ll, "method 'onClick'");
    forgetPayPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so any second unbind throws here before touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Setting each listener to null drops the anonymous listener and its captured target from the
    // view, and nulling the field then releases the view itself.
    backView.setOnClickListener(null);
    backView = null;
    loginPasswordView.setOnClickListener(null);
    loginPasswordView = null;
    payPasswordView.setOnClickListener(null);
    payPasswordView = null;
    forgetPayPasswordView.setOnClickListener(null);
    forgetPayPasswordView = null;
  }
}
