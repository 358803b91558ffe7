/*
 * Wires the title back button in a PersonalHelpCenterActivity layout to the activity's onClick
 * through a debouncing listener, and keeps the view so unbind can detach that listener and drop
 * both references.
 */
package com.belrifen.travel.ui.activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class PersonalHelpCenterActivity_ViewBinding implements Unbinder {
  private PersonalHelpCenterActivity target;

  private View titleBackView;

  public PersonalHelpCenterActivity_ViewBinding(final PersonalHelpCenterActivity target,
      View source) {
    this.target = target;

    View view;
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
    // Target is cleared first, so a second unbind call throws instead of touching the already
    // nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
