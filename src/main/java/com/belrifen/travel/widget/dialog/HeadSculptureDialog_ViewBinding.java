/*
 * ButterKnife binding for HeadSculptureDialog: the constructor looks up the three buttons by id in
 * the source view and assigns them to the dialog, and unbind clears them.
 */
package com.belrifen.travel.widget.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.travel.R;

public class HeadSculptureDialog_ViewBinding implements Unbinder {
  private HeadSculptureDialog target;

  public HeadSculptureDialog_ViewBinding(HeadSculptureDialog target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not a Button.
    target.mCamera = Utils.findRequiredViewAsType(source, R.id.dialog_head_sculpture_take_photo_btn, "field 'mCamera'", Button.class);
    target.mSelect = Utils.findRequiredViewAsType(source, R.id.dialog_head_sculpture_album_btn, "field 'mSelect'", Button.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.dialog_head_sculpture_cancel_btn, "field 'mCancel'", Button.class);
  }

  @Override
  public void unbind() {
    HeadSculptureDialog target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCamera = null;
    target.mSelect = null;
    target.mCancel = null;
  }
}
