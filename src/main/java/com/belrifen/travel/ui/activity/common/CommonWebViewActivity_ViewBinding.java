/*
 * Wires the title-bar back view of CommonWebViewActivity to its onClick method through a
 * debouncing listener. The constructor finds the required view and attaches the listener. unbind()
 * detaches the listener and clears both references, and it throws when it is called again.
 */
package com.belrifen.travel.ui.activity.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  private View backView;

  public CommonWebViewActivity_ViewBinding(final CommonWebViewActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup, so the binding fails at once if the layout has no include_title_back
    // view.
    view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The cleared target acts as the released marker, which is what makes a second unbind() call
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
