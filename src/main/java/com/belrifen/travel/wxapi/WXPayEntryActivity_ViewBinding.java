/*
 * Binds WXPayEntryActivity's annotated fields and click handler to views found under a source
 * view, and undoes that binding. The constructor looks up each required view by id, casting it to
 * the field's type, and attaches debouncing click listeners to the title back layout and the
 * result button, both forwarding to target.onClick. It keeps those two views so unbind can detach
 * their listeners. unbind nulls target first so a second call throws, then clears the fields and
 * listeners.
 */
package com.belrifen.travel.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  private View titleBackView;
  private View commonResultBtnView;

  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // Uses the window decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mIncludeTitleTxt = Utils.findRequiredViewAsType(source, R.id.include_title_txt, "field 'mIncludeTitleTxt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.include_title_back, "field 'mIncludeTitleBack' and method 'onClick'");
    target.mIncludeTitleBack = Utils.castView(view, R.id.include_title_back, "field 'mIncludeTitleBack'", LinearLayout.class);
    // Kept so unbind can remove this listener later.
    titleBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mIncludeTitleBackImage = Utils.findRequiredViewAsType(source, R.id.include_title_back_image, "field 'mIncludeTitleBackImage'", ImageView.class);
    target.mCommonResultIv = Utils.findRequiredViewAsType(source, R.id.common_result_iv, "field 'mCommonResultIv'", ImageView.class);
    target.mCommonResultTv = Utils.findRequiredViewAsType(source, R.id.common_result_tv, "field 'mCommonResultTv'", TextView.class);
    // The result button has no field, only the click method, so it is found but not cast.
    view = Utils.findRequiredView(source, R.id.common_result_btn, "method 'onClick'");
    commonResultBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIncludeTitleTxt = null;
    target.mIncludeTitleBack = null;
    target.mIncludeTitleBackImage = null;
    target.mCommonResultIv = null;
    target.mCommonResultTv = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    commonResultBtnView.setOnClickListener(null);
    commonResultBtnView = null;
  }
}
