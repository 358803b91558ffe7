/*
 * Wires two views of CommonResultActivity, the title-bar back view and the result button, to the
 * same onClick method through debouncing listeners. The constructor looks up each required view in
 * turn, reusing one local variable, and keeps each view in its own field. unbind() detaches both
 * listeners and drops every reference. A repeated unbind() throws.
 */
package com.belrifen.travel.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class CommonResultActivity_ViewBinding implements Unbinder {
  private CommonResultActivity target;

  private View backView;

  private View resultButtonView;

  public CommonResultActivity_ViewBinding(final CommonResultActivity target, View source) {
    this.target = target;

    View view;
    // The view local is reused for the second lookup, so each view must be saved to its own field
    // before the next lookup overwrites the local.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // A layout missing common_result_btn fails here, even if the back view was found.
    view = Utils.findRequiredView(source, R.id.common_result_btn, "method 'onClick'");
    resultButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The cleared target marks the bindings as released, so unbind() works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    // Both stored views must be cleared here, or a listener stays attached to a view after
    // unbinding.
    resultButtonView.setOnClickListener(null);
    resultButtonView = null;
  }
}
