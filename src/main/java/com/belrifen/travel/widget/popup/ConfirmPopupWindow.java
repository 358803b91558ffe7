/*
 * A full-width confirm popup built from popup_confirm, filled with the title and message. The
 * constructor itself shows it, centered over the view with id anchorRootId. Each button dismisses
 * the popup first and then calls the listener if one is set. Because showing happens in the
 * constructor, setOnConfirmListener is called after the popup is visible and only has to come
 * before a tap.
 */
package com.belrifen.travel.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrifen.travel.R;

/**
 * 确认弹框：创建后立即显示在 anchorRootId 视图的中央；确定/取消按钮关闭弹框并回调监听
 */
public class ConfirmPopupWindow extends PopupWindow {

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private OnConfirmListener onConfirmListener;

    public ConfirmPopupWindow(Activity activity, int anchorRootId, String title, String msg) {
        // The four-argument form always shows both buttons.
        this(activity, anchorRootId, title, msg, true);
    }

    /**
     * @param showCancel 为 false 时只有确定按钮
     */
    public ConfirmPopupWindow(Activity activity, int anchorRootId, String title, String msg, boolean showCancel) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_confirm, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.popup_confirm_title_tv)).setText(title);
        ((TextView) view.findViewById(R.id.popup_confirm_msg_tv)).setText(msg);
        View cancelBtn = view.findViewById(R.id.popup_confirm_cancel_btn);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no room. Its click
        // listener is still attached.
        cancelBtn.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onCancel();
                }
            }
        });
        view.findViewById(R.id.popup_confirm_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        // showAtLocation needs the anchor's window token, so creating this popup before the
        // activity's window is attached fails.
        showAtLocation((View) activity.findViewById(anchorRootId), Gravity.CENTER, 0, 0);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
