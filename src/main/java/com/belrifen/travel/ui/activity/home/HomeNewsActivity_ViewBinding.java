/*
 * Connects HomeNewsActivity's back control to its onClick method and offers a one-time unbind. The
 * constructor looks up the required view and attaches a debouncing click listener. unbind then
 * releases both the activity and the listener.
 */
package com.belrifen.travel.ui.activity.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class HomeNewsActivity_ViewBinding implements Unbinder {
  private HomeNewsActivity target;

  private View backView;

  public HomeNewsActivity_ViewBinding(final HomeNewsActivity target, View source) {
    this.target = target;
    // The lookup finds the back control inside the source view; the description string names the
    // method bound to it.
    View view = Utils.findRequiredView(source, R.id.include_title_back, "method 'onClick'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared on the first unbind, so a second call is rejected with an exception.
    if(this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      // The listener is removed from the view so that the view no longer calls into the activity
      // after unbinding.
      this.backView.setOnClickListener(null);
      this.backView = null;
    }
  }
}
