/*
 * ButterKnife binding for ContactServiceDialog: it fills the dialog's three view fields from a
 * source view by id and clears them on unbind.
 */
package com.belrifen.travel.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class ContactServiceDialog_ViewBinding implements Unbinder {
  private ContactServiceDialog target;

  public ContactServiceDialog_ViewBinding(ContactServiceDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view with the id is missing or has another type; the
    // quoted field name is used in that error message.
    target.mDialogServeServePhoneLay = Utils.findRequiredViewAsType(source, R.id.dialog_serve_serve_phone_lay, "field 'mDialogServeServePhoneLay'", LinearLayout.class);
    target.mDialogServeHirePhoneLay = Utils.findRequiredViewAsType(source, R.id.dialog_serve_hire_phone_lay, "field 'mDialogServeHirePhoneLay'", LinearLayout.class);
    target.mDialogServeCancelTxt = Utils.findRequiredViewAsType(source, R.id.dialog_serve_cancel_txt, "field 'mDialogServeCancelTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactServiceDialog target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogServeServePhoneLay = null;
    target.mDialogServeHirePhoneLay = null;
    target.mDialogServeCancelTxt = null;
  }
}
