/*
 * A bottom sheet offering two call actions and a cancel action, sized to half the display height.
 * The constructor runs initWindow, which sizes the window, keeps the navigation bar hidden,
 * inflates the layout and binds the annotated views with ButterKnife. bindListeners then attaches
 * click handlers to those bound views, so it depends on initWindow having run first. Only the
 * cancel action dismisses the dialog; the two call actions just forward to the
 * ContactActionListener, when one is set.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrifen.travel.R;

/**
 * 底部弹出的联系电话选择框
 */
public class ContactServiceDialog extends Dialog {

    /**
     * These annotated fields are filled by ContactServiceDialog_ViewBinding when
     * ButterKnife.bind(this) runs in initWindow.
     */
    @BindView(R.id.dialog_serve_serve_phone_lay)
    LinearLayout mDialogServeServePhoneLay;
    @BindView(R.id.dialog_serve_hire_phone_lay)
    LinearLayout mDialogServeHirePhoneLay;
    @BindView(R.id.dialog_serve_cancel_txt)
    TextView mDialogServeCancelTxt;

    /**
     * The listener is optional; each handler checks it for null before forwarding.
     */
    private ContactActionListener listener;

    public ContactServiceDialog(final Activity activity) {
        super(activity, R.style.pickdialog);
        initWindow(activity);
        bindListeners();
    }

    private void bindListeners() {
        mDialogServeServePhoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after a call action; the caller decides whether to dismiss
                // it.
                if(listener != null) {
                    listener.onServiceCall();
                }
            }
        });

        mDialogServeHirePhoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onHireCall();
                }
            }
        });

        mDialogServeCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before onCancel, so the listener sees an already dismissed
                // dialog.
                ContactServiceDialog.this.dismiss();
                if(listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void initWindow(Activity activity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width  = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is half the display height in pixels, with integer division, e.g. 1920
        // becomes 960 and 1081 becomes 540.
        params.height = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
        window.setAttributes(params);

        // Whenever the system bars change visibility, the navigation bar is hidden again; API 19
        // and later add the immersive flag, while older versions fall back to low profile.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏可见性变化时重新隐藏导航栏
                int uiOptions = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

        View mContentView = View.inflate(activity, R.layout.dialog_contact_service, null);
        setContentView(mContentView);

        // Binding must follow setContentView, because ButterKnife looks the ids up in the dialog's
        // content.
        ButterKnife.bind(this);
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public interface ContactActionListener {
        void onServiceCall();
        void onHireCall();
        void onCancel();
    }
}
