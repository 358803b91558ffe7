/*
 * Declares two layout fields for the cancel and ok ids, which its ButterKnife binding class fills;
 * no layout or listeners are set here.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Dialog;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belrifen.travel.R;

public class OrderFilterDialog extends Dialog {

    @BindView(R.id.dialog_pay_type_close_cancel_ll)
    LinearLayout mCancel;
    @BindView(R.id.dialog_pay_type_close_ok_ll)
    LinearLayout mOk;

    protected OrderFilterDialog() {
        super(null);
    }
}
