/*
 * Binds the consumption tab, recharge tab and title back views of PersonalOrederRecordActivity's
 * layout to its single onClick, each through a debouncing listener. Each view is found as a
 * required view and kept in a field, so unbind can remove its listener and release the reference.
 */
package com.belrifen.travel.ui.activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class PersonalOrederRecordActivity_ViewBinding implements Unbinder {
  private PersonalOrederRecordActivity target;

  private View consumptionRecordView;

  private View rechargeRecordView;

  private View titleBackView;

  public PersonalOrederRecordActivity_ViewBinding(final PersonalOrederRecordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.personal_consumption_record_tv, "method 'onClick'");
    consumptionRecordView = view;
    // All three listeners call the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_recharge_record_tv, "method 'onClick'");
    rechargeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is cleared before the views, so a repeat unbind fails with IllegalStateException
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    consumptionRecordView.setOnClickListener(null);
    consumptionRecordView = null;
    rechargeRecordView.setOnClickListener(null);
    rechargeRecordView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
