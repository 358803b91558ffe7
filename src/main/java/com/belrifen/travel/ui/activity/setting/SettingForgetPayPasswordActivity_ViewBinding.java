/*
 * Connects the back view and the reset button of SettingForgetPayPasswordActivity to its onClick,
 * and removes those listeners again in unbind. The views are kept in fields so that unbind can
 * reach them after the constructor returns.
 */
package com.belrifen.travel.ui.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class SettingForgetPayPasswordActivity_ViewBinding implements Unbinder {
  private SettingForgetPayPasswordActivity target;

  private View backView;

  private View resetButtonView;

  public SettingForgetPayPasswordActivity_ViewBinding(final SettingForgetPayPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source, so the layout must contain both ids; the
    // string names the target method for that error.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_forget_pay_btn, "method 'onClick'");
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once: the first call sets target to null, and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
