/*
 * Declares three button fields for the photo, album and cancel ids, which its ButterKnife binding
 * class fills; the dialog sets no layout or listeners itself.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Dialog;
import android.widget.Button;

import butterknife.BindView;

import com.belrifen.travel.R;

public class HeadSculptureDialog extends Dialog {

    @BindView(R.id.dialog_head_sculpture_take_photo_btn)
    Button mCamera;
    @BindView(R.id.dialog_head_sculpture_album_btn)
    Button mSelect;
    @BindView(R.id.dialog_head_sculpture_cancel_btn)
    Button mCancel;

    protected HeadSculptureDialog() {
        super(null);
    }
}
