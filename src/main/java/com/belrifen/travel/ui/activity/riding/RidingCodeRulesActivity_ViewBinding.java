/*
 * Attaches a debounced click listener to the title bar's back view that calls
 * RidingCodeRulesActivity.onClick, and removes it in unbind. findRequiredView fails when the
 * layout lacks the view, and names the onClick method in its message.
 */
package com.belrifen.travel.ui.activity.riding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class RidingCodeRulesActivity_ViewBinding implements Unbinder {
  private RidingCodeRulesActivity target;

  private View titleBackView;

  public RidingCodeRulesActivity_ViewBinding(final RidingCodeRulesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
