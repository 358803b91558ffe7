/*
 * A bottom dialog, 100 pixels shorter than the display, that lists pay ways and reports the tapped
 * position. The constructor creates a loading dialog, loads the account client, the stored user id
 * and a WeChat handle, then initView builds the window and list, and bindListeners wires the
 * cancel and outside areas. Every item tap dismisses the dialog and passes the list position to
 * OnPaymentModeSelectListener.onSelect. Cancel reports onCancel; tapping outside only dismisses.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.PaymentModeAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.LoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class PaymentModeChoiceDialog extends Dialog{

	LinearLayout cancelLayout;
	LinearLayout okLayout;
	View outsideView;

	private Unbinder unbinder;

	private List<PayWayBody> payWays;
	private ListView listView;
	private OnPaymentModeSelectListener listener;
	private Activity activity;
	private PaymentModeAdapter adapter;
	private LoadingDialog loadingDialog;
	private IWXAPI wxApi;
    private AccountCode accountCode;
    private String userId;

	public interface OnPaymentModeSelectListener{
		void onSelect(int pos);
		void onCancel();
	}

	public PaymentModeChoiceDialog(Activity activity, List<PayWayBody> payWays) {
	    super(activity, R.style.pickdialog);
	    unbinder = ButterKnife.bind(this);
	    this.activity = activity;
	    this.payWays = payWays;

	    // The null check is always true inside the constructor, so each dialog creates one
	    // LoadingDialog.
	    if(null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }

        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        wxApi = WXAPIFactory.createWXAPI(activity, Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));
        initView();
        bindListeners();
	}

	private void initView(){
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width  = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is the display height minus 100 pixels, e.g. 1920 becomes 1820, which leaves
		// a strip above the dialog.
		params.height = activity.getWindowManager().getDefaultDisplay().getHeight() - 100;
		window.setAttributes(params);
        View mContentView = View.inflate(activity, R.layout.dialog_payment_mode_choice, null);
        cancelLayout = mContentView.findViewById(R.id.dialog_pay_type_close_cancel_ll);
        okLayout = mContentView.findViewById(R.id.dialog_pay_type_close_ok_ll);
        outsideView = mContentView.findViewById(R.id.dialog_pay_type_outside);
        listView =  mContentView.findViewById(R.id.dialog_pay_type_lv);
        // The adapter and the onSelect position refer to the same payWays list, so a position
        // indexes the caller's list directly.
        adapter = new PaymentModeAdapter(activity, payWays);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    dismiss();
                // setListener must be called before any item is tapped, because the listener is
                // used here without a null check.
                listener.onSelect(position);
			}
		});
		setContentView(mContentView);
		ButterKnife.bind(this);
	}

	private void bindListeners(){
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    dismiss();
				// The cancel area reports onCancel, while the outside area below dismisses without
				// a callback.
				if(null != listener)
					listener.onCancel();

			}
		});

		outsideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    dismiss();
			}
		});
	}

	public void setListener(OnPaymentModeSelectListener listener) {
		this.listener = listener;
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Releases the bindings made in the constructor when the dialog stops.
        unbinder.unbind();
    }
}
