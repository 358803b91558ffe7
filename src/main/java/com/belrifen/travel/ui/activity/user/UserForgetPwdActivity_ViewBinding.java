/*
 * Binds the reset-password activity's views. The constructor finds each view by id in source,
 * casts it to the field's type and stores it on target. It also gives five of them a click
 * listener that forwards to target.onClick. unbind reverses this by clearing the fields and
 * listeners, and it may run only once per binding.
 */
package com.belrifen.travel.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class UserForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private UserForgetPwdActivity target;

  /**
   * The clickable views are kept in these fields so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View includeTitleBackView;

  private View verificationCodeBtnView;

  private View commitBtnView;

  private View newVisibleImgView;

  private View confirmVisibleImgView;

  /**
   * Order within the constructor matters only in that each view is stored on target before its
   * listener is attached, so onClick never sees an unassigned field for the view clicked.
   */
  public UserForgetPwdActivity_ViewBinding(final UserForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the quoted description, if the id is absent from source
    // or the view has a different type.
    target.mIncludeTitleTxt = Utils.findRequiredViewAsType(source, R.id.include_title_txt, "field 'mIncludeTitleTxt'", TextView.class);
    // Clickable views are found as plain View first and then cast, so one reference serves both
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.include_title_back, "field 'mIncludeTitleBack' and method 'onClick'");
    target.mIncludeTitleBack = Utils.castView(view, R.id.include_title_back, "field 'mIncludeTitleBack'", LinearLayout.class);
    includeTitleBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. All five
    // listeners forward to the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mForgetPwdPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_phone_num_et, "field 'mForgetPwdPhoneNumEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_pwd_verification_code_btn, "field 'mForgetPwdVerificationCodeBtn' and method 'onClick'");
    target.mForgetPwdVerificationCodeBtn = Utils.castView(view, R.id.forget_pwd_verification_code_btn, "field 'mForgetPwdVerificationCodeBtn'", Button.class);
    verificationCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mForgetPwdVerificationCodeEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_verification_code_et, "field 'mForgetPwdVerificationCodeEt'", EditText.class);
    target.mForgetPwdNewPwdEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_new_pwd_et, "field 'mForgetPwdNewPwdEt'", EditText.class);
    target.mForgetPwdNewPwdConfirmEt = Utils.findRequiredViewAsType(source, R.id.forget_pwd_new_pwd_confirm_et, "field 'mForgetPwdNewPwdConfirmEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_pwd_commit_btn, "field 'mForgetPwdCommitBtn' and method 'onClick'");
    target.mForgetPwdCommitBtn = Utils.castView(view, R.id.forget_pwd_commit_btn, "field 'mForgetPwdCommitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd_new_visible_img, "field 'mForgetPwdNewVisibleImg' and method 'onClick'");
    target.mForgetPwdNewVisibleImg = Utils.castView(view, R.id.forget_pwd_new_visible_img, "field 'mForgetPwdNewVisibleImg'", ImageView.class);
    newVisibleImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd_confirm_visible_img, "field 'mForgetPwdConfirmVisibleImg' and method 'onClick'");
    target.mForgetPwdConfirmVisibleImg = Utils.castView(view, R.id.forget_pwd_confirm_visible_img, "field 'mForgetPwdConfirmVisibleImg'", ImageView.class);
    confirmVisibleImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserForgetPwdActivity target = this.target;
    // A second unbind call throws here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails the check above.
    this.target = null;

    target.mIncludeTitleTxt = null;
    target.mIncludeTitleBack = null;
    target.mForgetPwdPhoneNumEt = null;
    target.mForgetPwdVerificationCodeBtn = null;
    target.mForgetPwdVerificationCodeEt = null;
    target.mForgetPwdNewPwdEt = null;
    target.mForgetPwdNewPwdConfirmEt = null;
    target.mForgetPwdCommitBtn = null;
    target.mForgetPwdNewVisibleImg = null;
    target.mForgetPwdConfirmVisibleImg = null;

    // Detaching each listener stops the views from calling into the activity, and the references
    // are then dropped.
    includeTitleBackView.setOnClickListener(null);
    includeTitleBackView = null;
    verificationCodeBtnView.setOnClickListener(null);
    verificationCodeBtnView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    newVisibleImgView.setOnClickListener(null);
    newVisibleImgView = null;
    confirmVisibleImgView.setOnClickListener(null);
    confirmVisibleImgView = null;
  }
}
