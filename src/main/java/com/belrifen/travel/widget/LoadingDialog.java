/*
 * A loading dialog with no title, built from the dialog_loading layout, whose message is set just
 * before it is shown.
 */
package com.belrifen.travel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.belrifen.travel.R;

/**
 * 加载对话框：show() 须在主线程调用，dismiss() 可在任意线程调用
 */
public class LoadingDialog extends Dialog {

    private TextView messageTv;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Only touches outside are ignored; the back key can still cancel, since cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        messageTv = (TextView) findViewById(R.id.dialog_loading_tv);
    }

    /**
     * 显示指定提示文字
     */
    public void showMessage(String message) {
        // The text is set before show(), so the dialog never appears with the previous message.
        messageTv.setText(message);
        show();
    }
}
