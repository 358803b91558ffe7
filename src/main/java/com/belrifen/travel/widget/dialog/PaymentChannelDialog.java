/*
 * A full-height bottom dialog that lists payment channels and acts on the one the user taps. The
 * constructor loads the account client, the stored user id and a WeChat API handle, then initView
 * builds the window and list, and bindListeners wires the cancel and outside areas. Tapping a
 * channel that is not already selected either sets it as the payment mode through AccountCode or,
 * when its agent flag is "0", goes to handleChannel. handleChannel picks a signing or cancelling
 * step by channel id. OnChannelActionListener receives onCancel from the cancel area and
 * onPaymentModeSet after the server accepts a new mode.
 */
package com.belrifen.travel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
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
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.PaymentChannelAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.ui.activity.account.AccountCmbRechargeActivity;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class PaymentChannelDialog extends Dialog{

	/**
	 * These three views are found by id in initView, not through annotations; bindListeners relies
	 * on them being set.
	 */
	LinearLayout cancelLayout;
	LinearLayout okLayout;
	View outsideView;
    /**
     * Set in initView from preferences, with "50011000" as the default; used by the
     * withhold-cancel and bank-card signing calls.
     */
    private String cityCode;

	private Unbinder unbinder;

	/**
	 * The same list backs the adapter and the click handler, so a list position indexes both.
	 */
	private List<ChannelInfoBody> channels;
	private ListView listView;
	private OnChannelActionListener listener;
	private Activity activity;
	private PaymentChannelAdapter adapter;
    private IWXAPI wxApi;
    private AccountCode accountCode;
    private String userId;

	public interface OnChannelActionListener{
		void onCancel();
		void onPaymentModeSet();
	}

	public PaymentChannelDialog(Activity activity, List<ChannelInfoBody> channels) {
	    super(activity, R.style.pickdialog);
	    // The returned Unbinder is kept so that onStop can release it.
	    unbinder = ButterKnife.bind(this);
	    this.activity = activity;
	    this.channels = channels;

        // accountCode and userId are needed by every server call that follows, so they are loaded
        // before initView.
        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        wxApi = WXAPIFactory.createWXAPI(activity, Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));
		// initView must run before bindListeners, because the listeners attach to views that
		// initView finds.
		initView();
		bindListeners();
	}

	private void initView(){
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
		// The navigation bar is hidden again on each visibility change; API 19 and later use
		// sticky immersive mode, while older versions use low profile.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// 系统栏可见性变化时重新隐藏导航栏
				int uiOptions = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
				window.getDecorView().setSystemUiVisibility(uiOptions);
			}
		});
        params.gravity = Gravity.BOTTOM;
        params.width  = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is the full display height in pixels, e.g. 1920 on a 1080x1920 screen, with
        // the window anchored to the bottom.
        params.height = activity.getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(params);
        View mContentView = View.inflate(activity, R.layout.dialog_payment_mode_choice, null);
        cancelLayout = mContentView.findViewById(R.id.dialog_pay_type_close_cancel_ll);
        okLayout = mContentView.findViewById(R.id.dialog_pay_type_close_ok_ll);
        outsideView = mContentView.findViewById(R.id.dialog_pay_type_outside);
        listView =  mContentView.findViewById(R.id.dialog_pay_type_lv);

        adapter = new PaymentChannelAdapter(activity, channels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap closes the dialog first, so tapping the channel that is already
                // selected just dismisses it.
                dismiss();
                // 仅处理未选中的渠道
                if("0".equals(channels.get(position).getIsSelected()) || TextUtils.isEmpty(channels.get(position).getIsSelected())){
                    selectChannel(channels.get(position));
                }
			}
		});
		setContentView(mContentView);
		ButterKnife.bind(this);
	}

    private void selectChannel(final ChannelInfoBody channel) {
        // The city code is read again from preferences at tap time, with the same default as the
        // field.
        String city = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        // agentFlg 为 0 时走免密签约处理，否则直接设置支付方式
        if("0".equals(channel.getAgentFlg())){
            handleChannel(channel.getChannelId(), channel.getAgentFlg());
        }else{
            // On failure the server message is shown; on success the listener, if set, is told
            // that the mode changed.
            accountCode.setPaymentMode(userId, city, channel.getChannelId(), new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "设置支付方式：" + code + "  -  " + msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(String code, String msg, Object object) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "设置支付方式：" + code + "  -  " + msg);
                    if(listener != null) {
                        listener.onPaymentModeSet();
                    }
                }
            });
        }
    }

    private void closeWithholdAgreement(String agentFlag) {
        // The cancel request is sent only when the flag is not "0"; on success a toast is shown
        // and the adapter redraws the list.
        if(!"0".equals(agentFlag)) {
            accountCode.closeWithhold(userId, cityCode, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "SDK支付宝解约返回：" + code + "  -  " + msg);
                }
                @Override
                public void onSuccess(String code, String msg, Object object) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "SDK支付宝解约返回：" + code + "  -  " + msg);
                    ToastUtil.show("支付宝免密解约成功");
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 按支付渠道处理免密签约或解约
     * @param payWay 支付渠道
     * @param agentflg 签约标志
     */
    private void handleChannel(String payWay, String agentflg) {
        // The channel id decides the branch; any other id, or null, reaches the final toast.
        if ("0".equals(payWay)) { // 出行宝
            ToastUtil.show("出行宝不需要进行免密解约");
        } else if ("1".equals(payWay)) { // 支付宝
            closeWithholdAgreement(agentflg);
        } else if ("2".equals(payWay)) { // 微信支付
            openWeChatContract(agentflg);
        } else if ("6".equals(payWay)) { // 招行支付
            openCmbContract(agentflg);
        } else {
            ToastUtil.show("其它支付渠道尚未开通免密功能");
        }
    }

	private void bindListeners(){
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    dismiss();
				// The cancel area reports onCancel, while the outside area below only dismisses
				// and sends no callback.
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

    /**
     * 免密支付-微信签约
     */
    private void openWeChatContract(String agentflg) {
        // Only flag "0" sends a WeChat web-view request with a fixed URL through wxApi; any other
        // flag only shows a toast.
        if ("0".equals(agentflg)) {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = "https://api.mch.weixin.qq.com/papay/entrustweb?appid=YOUR_WECHAT_PAY_APP_ID&contract_code=201803029111118980290321&contract_display_account=testname&mch_id=YOUR_MCH_ID&notify_url=www.baidu.com&plan_id=106&request_serial=1001&timestamp=1522808705&version=1.0&sign=YOUR_SIGN";
            wxApi.sendReq(req);
        } else {
            ToastUtil.show("微信免密解约");
        }
    }

    /**
     * 开启招商银行签约流程
     */
    private void openCmbContract(String agentflg) {
        if ("0".equals(agentflg)) {
            // On success the result object is cast to CmbRechargeBody, and its h5url and pageInfo
            // are passed as extras to the recharge activity.
            accountCode.openWithholdCmb(userId, cityCode, null, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "SDK银行卡签约返回：" + code + "  -  " + msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(String code, String msg, Object object) {
                    DebugLog.log("PaymentModeChoiceDialog.class", "SDK银行卡签约返回：" + code + "  -  " + msg);
                    CmbRechargeBody body = (CmbRechargeBody) object;
                    Intent intent = new Intent(activity, AccountCmbRechargeActivity.class);
                    intent.putExtra("h5url", body.getH5url());
                    intent.putExtra("pageInfo", body.getPageInfo());
                    activity.startActivity(intent);
                }
            });
        } else {
            ToastUtil.show("银行卡免密解约");
        }
    }

	public void setListener(OnChannelActionListener listener) {
		this.listener = listener;
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Releases the bindings made in the constructor whenever the dialog stops.
        unbinder.unbind();
    }
}
