/*
 * A full-screen dialog that shows a given QR bitmap large, anchored to the bottom of the window.
 * The constructor stores the bitmap, and initView builds the window and content before
 * bindListeners wires both closing views. Tapping the return icon or the QR image dismisses the
 * dialog and then calls the optional OnCloseListener. The back key also reports a close before
 * default key handling runs.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrifen.travel.R;
import com.belrifen.travel.widget.SquareImageView;

public class BigQrCodeDialog extends Dialog {
    private ImageView returnView;
    private SquareImageView qrImageView;
    private OnCloseListener listener;
    private Bitmap bitmap;

    public interface OnCloseListener {
        void onClose();
    }

    public BigQrCodeDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.pickdialog);
        // The bitmap is stored before initView runs, because initView reads this field to fill the
        // image.
        this.bitmap = bitmap;
        initView(activity);
        // bindListeners must follow initView, since it sets click handlers on the views that
        // initView finds.
        bindListeners();
    }

    private void bindListeners() {
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional, so a dialog closed before setListener is called simply
                // dismisses.
                if(null != listener) {
                    listener.onClose();
                }
            }
        });

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(null != listener) {
                    listener.onClose();
                }
            }
        });
    }

    private void initView(Activity activity){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width  = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        View mContentView = View.inflate(activity, R.layout.dialog_riding_big_code, null);
        returnView = mContentView.findViewById(R.id.riding_big_code_return_iv);
        qrImageView = mContentView.findViewById(R.id.riding_big_code_siv);
        // A null bitmap leaves the image view as the layout defines it.
        if(null != bitmap) {
            qrImageView.setImageBitmap(bitmap);
        }
        setContentView(mContentView);
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key while a listener is set reports a close; super still handles every
        // key, including back.
        if(keyCode == KeyEvent.KEYCODE_BACK && null != listener) {
            listener.onClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
