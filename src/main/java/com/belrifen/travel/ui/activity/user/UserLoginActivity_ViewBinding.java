/*
 * Connects a UserLoginActivity to the views of its inflated layout, and later disconnects it. The
 * constructor looks up each view by resource id under a given source view and stores it in a field
 * of the target. For each clickable view it also installs a listener that forwards clicks to the
 * target's single onClick handler. The views that got listeners are also kept in fields here, so
 * that unbind can detach them. The constructor must run before the activity uses its view fields,
 * and unbind may run only once, because a second call throws.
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

/**
 * The target's fields are assigned directly from this class, so they cannot be private.
 */
public class UserLoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how unbind detects a repeated call.
   */
  private UserLoginActivity target;

  /**
   * Each view field below holds a view that received a click listener, kept only so unbind can
   * remove that listener; views with no listener are not kept here.
   */
  private View viewNormalBtn;

  private View viewForgetPasswordTv;

  private View viewNormalTv;

  private View viewQuickTv;

  private View viewQuickCodeBtn;

  private View viewQuickBtn;

  private View viewRegisterCodeBtn;

  private View viewRegisterTv;

  private View viewRegisterAgreementTv;

  private View viewRegisterAgreementLl;

  private View viewRegisterBtn;

  /**
   * Every id is searched for under source, and lookups and casts run in order. A missing id or a
   * view of the wrong type throws partway, leaving the target's earlier fields set and its later
   * ones unset.
   */
  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the error message raised when the id is absent or the
    // view is not a LinearLayout.
    target.mUserLoginNormalLl = Utils.findRequiredViewAsType(source, R.id.user_login_normal_ll, "field 'mUserLoginNormalLl'", LinearLayout.class);
    // Looked up untyped first because the same view fills a typed field and also gets a click
    // listener, which is attached through this untyped reference.
    view = Utils.findRequiredView(source, R.id.user_login_normal_tv, "field 'mUserLoginNormalTv' and method 'onClick'");
    target.mUserLoginNormalTv = Utils.castView(view, R.id.user_login_normal_tv, "field 'mUserLoginNormalTv'", TextView.class);
    viewNormalTv = view;
    // All clickable views share the activity's onClick, so that handler must tell them apart by
    // the view passed as v. The debouncing base class drops further clicks, on this or any other
    // such view, until a task it posts to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Text inputs get fields only and no listener, so unbind has nothing to detach for them.
    target.mUserLoginNormalTelEt = Utils.findRequiredViewAsType(source, R.id.user_login_normal_tel_et, "field 'mUserLoginNormalTelEt'", EditText.class);
    target.mUserLoginNormalPwEt = Utils.findRequiredViewAsType(source, R.id.user_login_normal_pw_et, "field 'mUserLoginNormalPwEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_login_normal_btn, "field 'mUserLoginNormalBtn' and method 'onClick'");
    target.mUserLoginNormalBtn = Utils.castView(view, R.id.user_login_normal_btn, "field 'mUserLoginNormalBtn'", Button.class);
    viewNormalBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The second group follows the same pattern as the first: container, clickable text, two
    // inputs, and two clickable buttons.
    target.mUserLoginQuickLl = Utils.findRequiredViewAsType(source, R.id.user_login_quick_ll, "field 'mUserLoginQuickLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_login_quick_tv, "field 'mUserLoginQuickTv' and method 'onClick'");
    target.mUserLoginQuickTv = Utils.castView(view, R.id.user_login_quick_tv, "field 'mUserLoginQuickTv'", TextView.class);
    viewQuickTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUserLoginQuickTelEt = Utils.findRequiredViewAsType(source, R.id.user_login_quick_tel_et, "field 'mUserLoginQuickTelEt'", EditText.class);
    target.mUserLoginQuickCodeEt = Utils.findRequiredViewAsType(source, R.id.user_login_quick_code_et, "field 'mUserLoginQuickCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_login_quick_code_btn, "field 'mUserLoginQuickCodeBtn' and method 'onClick'");
    target.mUserLoginQuickCodeBtn = Utils.castView(view, R.id.user_login_quick_code_btn, "field 'mUserLoginQuickCodeBtn'", Button.class);
    viewQuickCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_quick_btn, "field 'mUserLoginQuickBtn' and method 'onClick'");
    target.mUserLoginQuickBtn = Utils.castView(view, R.id.user_login_quick_btn, "field 'mUserLoginQuickBtn'", Button.class);
    viewQuickBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The third group has four inputs, two clickable buttons, a clickable container with a
    // clickable text, and an image.
    target.mUserLoginRegisterLl = Utils.findRequiredViewAsType(source, R.id.user_login_register_ll, "field 'mUserLoginRegisterLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_login_register_tv, "field 'mUserLoginRegisterTv' and method 'onClick'");
    target.mUserLoginRegisterTv = Utils.castView(view, R.id.user_login_register_tv, "field 'mUserLoginRegisterTv'", TextView.class);
    viewRegisterTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUserLoginRegisterTelEt = Utils.findRequiredViewAsType(source, R.id.user_login_register_tel_et, "field 'mUserLoginRegisterTelEt'", EditText.class);
    target.mUserLoginRegisterPwEt = Utils.findRequiredViewAsType(source, R.id.user_login_register_pw_et, "field 'mUserLoginRegisterPwEt'", EditText.class);
    target.mUserLoginRegisterPwsEt = Utils.findRequiredViewAsType(source, R.id.user_login_register_pws_et, "field 'mUserLoginRegisterPwsEt'", EditText.class);
    target.mUserLoginRegisterCodeEt = Utils.findRequiredViewAsType(source, R.id.user_login_register_code_et, "field 'mUserLoginRegisterCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_login_register_code_btn, "field 'mUserLoginRegisterCodeBtn' and method 'onClick'");
    target.mUserLoginRegisterCodeBtn = Utils.castView(view, R.id.user_login_register_code_btn, "field 'mUserLoginRegisterCodeBtn'", Button.class);
    viewRegisterCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_register_btn, "field 'mUserLoginRegisterBtn' and method 'onClick'");
    target.mUserLoginRegisterBtn = Utils.castView(view, R.id.user_login_register_btn, "field 'mUserLoginRegisterBtn'", Button.class);
    viewRegisterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both this container and the text below it get listeners. Setting a listener makes a view
    // clickable, so a tap on the text reaches onClick with the text view as v, not the container.
    view = Utils.findRequiredView(source, R.id.user_login_register_agreement_ll, "field 'mUserLoginRegisterAgreementLl' and method 'onClick'");
    target.mUserLoginRegisterAgreementLl = Utils.castView(view, R.id.user_login_register_agreement_ll, "field 'mUserLoginRegisterAgreementLl'", LinearLayout.class);
    viewRegisterAgreementLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_register_agreement_tv, "field 'mUserLoginRegisterAgreementTv' and method 'onClick'");
    target.mUserLoginRegisterAgreementTv = Utils.castView(view, R.id.user_login_register_agreement_tv, "field 'mUserLoginRegisterAgreementTv'", TextView.class);
    viewRegisterAgreementTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The image gets a field but no listener.
    target.mUserLoginRegisterAgreementIv = Utils.findRequiredViewAsType(source, R.id.user_login_register_agreement_iv, "field 'mUserLoginRegisterAgreementIv'", ImageView.class);
    // This view gets a listener but no field on the target, so after binding it is reachable only
    // through viewForgetPasswordTv.
    view = Utils.findRequiredView(source, R.id.user_login_forget_password_tv, "method 'onClick'");
    viewForgetPasswordTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Call at most once, after the constructor has finished. It nulls the target's view fields
   * first, then detaches each listener and drops the view reference kept here.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared at once, which marks the binder as spent even
    // if a later step throws.
    UserLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the activity's view fields read null, so code that touches them after unbind
    // gets null.
    target.mUserLoginNormalLl = null;
    target.mUserLoginNormalTv = null;
    target.mUserLoginNormalTelEt = null;
    target.mUserLoginNormalPwEt = null;
    target.mUserLoginNormalBtn = null;
    target.mUserLoginQuickLl = null;
    target.mUserLoginQuickTv = null;
    target.mUserLoginQuickTelEt = null;
    target.mUserLoginQuickCodeEt = null;
    target.mUserLoginQuickCodeBtn = null;
    target.mUserLoginQuickBtn = null;
    target.mUserLoginRegisterLl = null;
    target.mUserLoginRegisterTv = null;
    target.mUserLoginRegisterTelEt = null;
    target.mUserLoginRegisterPwEt = null;
    target.mUserLoginRegisterPwsEt = null;
    target.mUserLoginRegisterCodeEt = null;
    target.mUserLoginRegisterCodeBtn = null;
    target.mUserLoginRegisterBtn = null;
    target.mUserLoginRegisterAgreementLl = null;
    target.mUserLoginRegisterAgreementTv = null;
    target.mUserLoginRegisterAgreementIv = null;

    // Removing the listener releases the anonymous listener, which holds the activity through its
    // captured target, so the view no longer keeps the activity reachable.
    viewNormalTv.setOnClickListener(null);
    viewNormalTv = null;
    viewNormalBtn.setOnClickListener(null);
    viewNormalBtn = null;
    viewQuickTv.setOnClickListener(null);
    viewQuickTv = null;
    viewQuickCodeBtn.setOnClickListener(null);
    viewQuickCodeBtn = null;
    viewQuickBtn.setOnClickListener(null);
    viewQuickBtn = null;
    viewRegisterTv.setOnClickListener(null);
    viewRegisterTv = null;
    viewRegisterCodeBtn.setOnClickListener(null);
    viewRegisterCodeBtn = null;
    viewRegisterBtn.setOnClickListener(null);
    viewRegisterBtn = null;
    viewRegisterAgreementLl.setOnClickListener(null);
    viewRegisterAgreementLl = null;
    viewRegisterAgreementTv.setOnClickListener(null);
    viewRegisterAgreementTv = null;
    // The last view to be detached, and the only one whose reference is held solely in this class.
    viewForgetPasswordTv.setOnClickListener(null);
    viewForgetPasswordTv = null;
  }
}
