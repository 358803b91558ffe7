/*
 * Shows a transit QR riding code for the signed-in user and keeps the screen in step with the
 * riding-code and account SDKs. Each resume runs checkRealNameState. That method may fetch
 * real-name data through a server-signed request, then calls refreshRidingCodeView and
 * loadChannelInfo. The refresh picks a panel from realNameState and resultCode; when the card is
 * open it generates the code and starts a one-minute timer whose ticks come back through handler
 * to refresh again. Result codes from code generation route into registerUser, updateUserKey or
 * updateCardIssuer, each of which signs through ApiService, submits to the SDK and, on success,
 * refreshes, so these calls can chain back into code generation. The selected city code and
 * real-name data are reread from PrefsHelper at each request.
 */
package com.belrifen.travel.ui.fargment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.bean.entity.ListPopModel;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.account.AccountBalanceRechargeActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderActivity;
import com.belrifen.travel.ui.activity.personal.PersonalRealNameActivity;
import com.belrifen.travel.widget.dialog.BigQrCodeDialog;
import com.belrifen.travel.widget.dialog.PaymentChannelDialog;
import com.belrifen.travel.widget.popup.ListSelectPopupWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * 服务页面 - 乘车码
 */
public class ServePageFragment extends BaseFragment {

    private AccountCode accountCodeSdk;
    /**
     * Last channel list from loadChannelInfo; it stays null until that call succeeds, which
     * showPayModeDialog checks before opening the dialog.
     */
    private ChannelInfoVo channelInfo;
    /**
     * Filled in initData; it feeds the city popup, and the position picked there indexes back into
     * this list for the name and code.
     */
    private List<ListPopModel> cityList = new ArrayList<>();
    /**
     * Last result code from a registration or issuer update. It starts as "00000", so on the first
     * refresh a user whose stored real-name state is "1" goes straight to the opened-card panel
     * and code generation. refreshRidingCodeView and the open button both branch on it.
     */
    private String resultCode = "00000";
    /**
     * Real-name state as text; only "1" counts as verified anywhere in this fragment. Read from
     * prefs in checkRealNameState and overwritten with the SDK's state after a successful lookup.
     */
    private String realNameState;

    private BigQrCodeDialog qrCodeDialog;
    private RidingCode ridingCodeSdk;
    private String userId;
    private String cityCode;
    private String token;

    /**
     * Set by showQrCode and cleared by refreshRidingCodeView before each redraw, so tapping the
     * image enlarges a code only once one has been drawn in the current pass.
     */
    private Bitmap qrBitmap;
    /**
     * Every message leads to the same refreshRidingCodeView call, whatever its what value (0x00
     * from registerUser, 0x01 from the timer). This lets the timer thread and SDK callbacks
     * request a refresh without touching views themselves.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshRidingCodeView();
            return true;
        }
    });
    /**
     * Non-null only while the periodic refresh runs. startRefreshTimer uses the null check to
     * avoid stacking timers, and onPause cancels it and sets it back to null so a later refresh
     * can start a fresh one.
     */
    private Timer refreshTimer;
    /**
     * Window attributes captured once in initData; setScreenBrightness edits this object and
     * reapplies it on each change.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    private ImageView qrCodeImage;

    private TextView exceptionTipText;

    private ImageView ridingModeTabImage;

    private TextView payModeText;
    private ImageView payModeImage;
    private Button openButton;

    private LinearLayout cityTabLayout;
    private TextView cityText;

    /**
     * Title-bar views bound by findViewById in initData; only the title text and the next image
     * are changed here.
     */
    TextView titleText;
    LinearLayout titleBackLayout;
    TextView titleBackText;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    /**
     * After each refresh exactly one of codeShowLayout and openLayout is visible. The code panel
     * shows when the card is open; the action panel with openButton shows otherwise.
     */
    private LinearLayout codeShowLayout;
    private LinearLayout openLayout;


    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_serve_page;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so real-name state, the code panel and the payment label are
        // rebuilt after returning from the real-name, recharge or order screens started in
        // onClick.
        this.checkRealNameState();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stopping the timer keeps background ticks from regenerating codes while the fragment is
        // not visible; the next opened-card refresh starts a new one.
        if (this.refreshTimer != null) {
            refreshTimer.cancel();
            this.refreshTimer = null;
        }

        // The bitmap is recycled and the image reset to the placeholder so no code stays on screen
        // while paused.
        if (this.qrBitmap != null) {
            this.qrBitmap.recycle();
            this.qrCodeImage.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is set on
        // the whole activity window, and nothing in this fragment clears it.
        this.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        this.titleText = (TextView) mRootView.findViewById(R.id.include_title_txt);
        this.titleBackLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_back);
        this.titleBackText = (TextView) mRootView.findViewById(R.id.include_title_back_text);
        this.titleNextLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_next);
        this.titleBackImage = (ImageView) mRootView.findViewById(R.id.include_title_back_image);
        this.titleNextText = (TextView) mRootView.findViewById(R.id.include_title_next_text);
        this.titleNextImage = (ImageView) mRootView.findViewById(R.id.include_title_next_img);

        this.cityTabLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_city_tab_lay);
        this.cityText = (TextView) mRootView.findViewById(R.id.riding_code_city_txt);

        this.qrCodeImage = (ImageView) mRootView.findViewById(R.id.riding_code_img);

        this.openButton = (Button) mRootView.findViewById(R.id.riding_code_open_btn);
        this.codeShowLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_show_ll);
        this.openLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_open_ll);

        this.ridingModeTabImage = (ImageView) mRootView.findViewById(R.id.riding_code_riding_mode_tab_iv);

        this.payModeText = (TextView) mRootView.findViewById(R.id.riding_code_pay_mode_tv);
        this.payModeImage = (ImageView) mRootView.findViewById(R.id.riding_code_pay_mode_iv);

        this.exceptionTipText = (TextView) mRootView.findViewById(R.id.riding_code_exception_tip);

        // The fragment must be created with an arguments bundle carrying a "title" entry; without
        // a bundle, getArguments() returns null and this line throws.
        String titleStr = getArguments().getString("title");

        this.windowLayoutParams = this.mActivity.getWindow().getAttributes();

        this.titleText.setText(titleStr);

        this.titleNextImage.setVisibility(View.VISIBLE);
        this.titleNextImage.setImageDrawable(this.getResources().getDrawable(R.drawable.img_record));

        // Each popup entry pairs a display name with a city code. The first entry has an empty
        // name, and its code is also the default used whenever no city is stored.
        ListPopModel defaultCity = new ListPopModel("", "50011000", R.drawable.ic_launcher, null);
        ListPopModel tonghuaCity = new ListPopModel("通化县", "04972451", R.drawable.img_tonghua, null);
        ListPopModel qingyangCity = new ListPopModel("庆阳县", "04528340", R.drawable.img_qingyang, null);
        this.cityList.add(defaultCity);
        this.cityList.add(tonghuaCity);
        this.cityList.add(qingyangCity);

        // The switch mirrors cityList so the label matches the stored code. A code not in the list
        // falls to default and leaves the label as the layout set it.
        this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        switch (cityCode) {
            case "50011000":
                this.cityText.setText("");
                break;
            case "04972451":
                this.cityText.setText("通化县");
                break;
            case "04528340":
                this.cityText.setText("庆阳县");
                break;
            default:
                break;
        }

        // Both SDK instances come from the application object. Token and userId are read once here
        // and reused by every signed request in this fragment.
        this.ridingCodeSdk = AppContext.getInstance().getRidingCode();
        this.accountCodeSdk = AppContext.getInstance().getAccountCode();
        this.token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        this.userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }


    /**
     * When online and not yet verified, this asks the server to sign the SDK's user-info request,
     * passes the signed data to ridingCodeSdk.getUserInfo and refreshes from the callback.
     * Otherwise it refreshes at once from the stored state. Either way loadChannelInfo runs at the
     * end without waiting for the lookup.
     */
    private void checkRealNameState() {
        this.realNameState = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");

        // When offline, or when the stored state is already "1", the stored state is used as is
        // and no request is made.
        if (NetworkUtils.isNetworkAvailable() && !"1".equals(this.realNameState)) {
            this.mLoadingDialog.show();

            this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

            // The SDK builds the plain data, the server signs it, and the signed result goes back
            // into the SDK below. registerUser, updateUserKey and updateCardIssuer follow the same
            // sign-then-submit pattern.
            ResultDataInfo dataInfo = this.ridingCodeSdk.getUserInfoSignBodyData(this.userId);

            final Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("plain_data", dataInfo.getSignBodyData());
            paramsMap.put("plain_data_json", dataInfo.getSignParamData());

            // 日志中不输出 token
            DebugLog.log("ServePageFragment.class", "获取实名信息请求签名：" + JsonUtils.toJson(paramsMap));
            paramsMap.put("token", this.token);

            ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramsMap)), new Observer<RidingCodeSignVo>() {
                @Override
                public void onCompleted() {

                }


                @Override
                public void onError(Throwable e) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show("网络异常");
                    DebugLog.log("ServePageFragment.class", "获取实名信息请求返回错误信息：网络异常");
                }


                @Override
                public void onNext(RidingCodeSignVo signVo) {
                    // Only a "00000" response with a non-empty body carries a signature, and only
                    // the first body entry is used. Every other path here dismisses the loading
                    // dialog without refreshing the view.
                    if ("00000".equals(signVo.getResultCode())) {
                        if (!signVo.getBody().isEmpty()) {
                            RidingCodeSignBody signBody = signVo.getBody().get(0);

                            // The fixed hex string passed here is the same value passed to every
                            // SDK call in this fragment.
                            ridingCodeSdk.getUserInfo(signBody.getPlainDataJson(), signBody.getSignData(),
                                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162",
                                    new OnRidingCodeListener() {
                                        @Override
                                        public void onFail(String errCode, String errMessage) {
                                            DebugLog.log("ServePageFragment.class", "获取实名信息请求返回信息：" + errCode + "---" + errMessage);
                                            // On "30012" a registration starts in the background.
                                            // The view is still refreshed at once from the current
                                            // realNameState, and registerUser refreshes again
                                            // through handler if it succeeds.
                                            if ("30012".equals(errCode)) {
                                                registerUser(token, userId,
                                                        "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");
                                            }

                                            mLoadingDialog.dismiss();

                                            refreshRidingCodeView();
                                        }


                                        @Override
                                        public void onSuccess(String resultCode, String resultMsg, Object userInfo) {
                                            GCUserInfo gcUserInfo = (GCUserInfo) userInfo;

                                            // The SDK's state replaces the cached one and goes to
                                            // prefs with the id number and name. If the state is
                                            // "1", later resumes skip this network lookup.
                                            realNameState = gcUserInfo.getState();
                                            DebugLog.log("ServePageFragment.class", "实名状态信息：" + realNameState);

                                            PrefsHelper.put("LOGIN_IS_REAL_NAME", gcUserInfo.getState());
                                            PrefsHelper.put("LOGIN_ID_NUM", gcUserInfo.getIdNumber());
                                            PrefsHelper.put("LOGIN_REAL_NAME", gcUserInfo.getCustName());

                                            mLoadingDialog.dismiss();

                                            refreshRidingCodeView();
                                        }
                                    });

                        } else {
                            mLoadingDialog.dismiss();
                            DebugLog.log("ServePageFragment.class", "获取实名信息请求返回信息：返回无参数");
                        }
                    } else {
                        // A non-success sign response is shown to the user as the server's
                        // message.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(signVo.getResultMsg());
                        DebugLog.log("ServePageFragment.class", "获取实名信息请求返回信息：" + signVo.getResultMsg());
                    }
                }
            });

        } else {
            this.refreshRidingCodeView();
        }

        // This runs in both branches, so the payment-mode label is reloaded on each resume even
        // while the user-info request is still pending.
        this.loadChannelInfo();
    }


    /**
     * Called from SDK callbacks, handler and the UI thread, so all view work is posted to the UI
     * thread. An unverified user gets the real-name prompt. For a verified user, "00000" shows the
     * code and starts the timer, "30052" asks for payment, "30054" asks for a recharge, and any
     * other code is shown with a generic action.
     */
    private void refreshRidingCodeView() {
        // The reference is cleared synchronously, before the UI work is posted, so a tap on the
        // image before a new code is drawn finds no bitmap and does nothing.
        this.qrBitmap = null;

        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));

                if ("1".equals(realNameState)) {


                    // generateRidingCode runs here on the UI thread. startRefreshTimer creates a
                    // timer only if none is running, so repeated refreshes regenerate the code but
                    // keep a single one-minute timer.
                    if ("00000".equals(resultCode)) {                       //已开卡
                        openButton.setEnabled(false);
                        openButton.setBackgroundResource(R.drawable.shape_bg_gray);
                        openButton.setText(R.string.ride_code_city_opened);

                        codeShowLayout.setVisibility(View.VISIBLE);
                        openLayout.setVisibility(View.GONE);

                        generateRidingCode();
                        startRefreshTimer();

                    } else if ("30052".equals(resultCode)) {                           //有未支付的订单
                        // The open button switches to a pay action that onClick maps to the order
                        // screen for "30052".
                        openButton.setEnabled(true);
                        qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_no_ecard_little));
                        openButton.setBackgroundResource(R.drawable.shape_bg_blue);
                        openButton.setText("立即支付");
                        exceptionTipText.setText("有未支付订单，请支付后使用");

                        codeShowLayout.setVisibility(View.GONE);
                        openLayout.setVisibility(View.VISIBLE);

                    } else if ("30054".equals(resultCode)) {                           //账户余额不足
                        openButton.setEnabled(true);
                        qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_no_ecard_little));
                        openButton.setBackgroundResource(R.drawable.shape_bg_blue);
                        openButton.setText("立即充值");
                        exceptionTipText.setText("账户余额不足，请充值后使用");

                        codeShowLayout.setVisibility(View.GONE);
                        openLayout.setVisibility(View.VISIBLE);

                    } else {                                            //其他异常
                        // For any other code the tip shows the raw code, e.g. "30055：请执行相应操作". The
                        // button then reaches onClick's default case, which repeats the code in a
                        // toast.
                        openButton.setEnabled(true);
                        qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_no_ecard_little));
                        openButton.setBackgroundResource(R.drawable.shape_bg_blue);
                        openButton.setText("立即前往");
                        exceptionTipText.setText(resultCode + "：请执行相应操作");

                        codeShowLayout.setVisibility(View.GONE);
                        openLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    // This is the only branch in which the refresh dismisses the loading dialog
                    // itself.
                    mLoadingDialog.dismiss();

                    openButton.setEnabled(true);
                    qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.img_no_ecard_little));
                    openButton.setBackgroundResource(R.drawable.shape_bg_blue);
                    openButton.setText("立即实名");
                    exceptionTipText.setText("未进行实名认证，请实名后使用");

                    codeShowLayout.setVisibility(View.GONE);
                    openLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    /**
     * Asks the SDK for a code for the stored city and acts on its result code. "00000" draws the
     * code; each other listed code starts the recovery call mapped to it. On success, each of
     * those calls refreshes the view and so can call back into this method.
     */
    private void generateRidingCode() {
        String cityCodeTemp = (String) PrefsHelper.get("RIDING_CITY_CODE", "");

        ResultRidingCode ridingCode = this.ridingCodeSdk.riseRidingCode(this.userId, cityCodeTemp);

        if ("00000".equals(ridingCode.getResultCode())) {
            DebugLog.log("ServePageFragment.class", "二维码信息：" + ridingCode.getRidingCode());

            this.showQrCode(ridingCode.getRidingCode());

        } else if ("00019".equals(ridingCode.getResultCode())) {
            // Codes "00019" and "00004" both restart registration. registerUser's success posts to
            // handler, which refreshes and regenerates.
            this.registerUser(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00004".equals(ridingCode.getResultCode())) {
            this.registerUser(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00005".equals(ridingCode.getResultCode())) {
            // Codes "00005" and "00016" renew the key; updateUserKey goes on to updateCardIssuer
            // when it succeeds.
            this.updateUserKey(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00016".equals(ridingCode.getResultCode())) {
            this.updateUserKey(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00017".equals(ridingCode.getResultCode())) {
            // Codes "00017" and "00013" go straight to the issuer update; only "00013" shows the
            // loading dialog first.
            this.updateCardIssuer(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00013".equals(ridingCode.getResultCode())) {
            this.mLoadingDialog.show();
            this.updateCardIssuer(this.token, this.userId,
                    "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");

        } else if ("00020".equals(ridingCode.getResultCode())) {
            // Code "00020" wipes the stored real-name data, so checkRealNameState sees state "0"
            // and, if online, runs the full user-info lookup again.
            PrefsHelper.put("LOGIN_IS_REAL_NAME", "0");
            PrefsHelper.put("LOGIN_ID_NUM", "");
            PrefsHelper.put("LOGIN_REAL_NAME", "");
            this.checkRealNameState();

        } else {
            // Any other code dismisses the dialog, resets the image to the placeholder if a bitmap
            // exists, and shows the raw code in a toast.
            this.mLoadingDialog.dismiss();
            if (this.qrBitmap != null) {
                this.qrBitmap.recycle();
                this.qrCodeImage.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));
            }
            ToastUtil.show("生成二维码异常：" + ridingCode.getResultCode());
        }
    }


    /**
     * Fetches the payment channels for the stored city, keeps them in channelInfo for
     * showPayModeDialog, and labels the pay-mode row on the UI thread from the selected channel.
     */
    private void loadChannelInfo() {
        this.accountCodeSdk = AppContext.getInstance().getAccountCode();

        String cityCodeTemp = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

        this.accountCodeSdk.getChannelInfo(this.userId, cityCodeTemp, new OnAccountCodeListener() {
            @Override
            public void onFail(String errCode, String errMessage) {
                DebugLog.log("ServePageFragment.class", "获取支付方式列表：" + errCode + "  -  " + errMessage);
                mLoadingDialog.dismiss();
            }


            @Override
            public void onSuccess(String resultCode, String resultMsg, Object channelInfo) {
                DebugLog.log("ServePageFragment.class", "获取支付方式列表：" + resultCode + "  -  " + resultMsg);

                ServePageFragment.this.channelInfo = (ChannelInfoVo) channelInfo;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each entry whose isSelected is "1" rewrites the label. If several are
                        // selected, the last one in the list wins; with none selected, the row
                        // keeps its previous text and icon.
                        for (ChannelInfoBody infoBody : ServePageFragment.this.channelInfo.getBody()) {
                            if ("1".equals(infoBody.getIsSelected())) {
                                // Channel id "0" is card balance, and "1", "2" and "6" each have
                                // their own label and icon. Any other selected id shows the
                                // unknown label with the generic card icon.
                                if ("0".equals(infoBody.getChannelId())) {
                                    payModeText.setText("卡片余额");
                                    payModeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_launcher));

                                } else if ("1".equals(infoBody.getChannelId())) {
                                    payModeText.setText("支付宝");
                                    payModeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_type_alipay));

                                } else if ("2".equals(infoBody.getChannelId())) {
                                    payModeText.setText("微信");
                                    payModeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_type_weixin));

                                } else if ("6".equals(infoBody.getChannelId())) {
                                    payModeText.setText("一网通银行卡");
                                    payModeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_type_cmb));

                                } else {
                                    payModeText.setText("未知方式");
                                    payModeImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_type_unionpay));


                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Opens the channel dialog only when a non-empty list has been loaded. Before loadChannelInfo
     * succeeds, a toast says there is nothing to choose.
     */
    private void showPayModeDialog() {
        if (this.channelInfo != null && this.channelInfo.getBody() != null && this.channelInfo.getBody().size() > 0) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChannelDialog(channelInfo.getBody());
                }
            });
        } else {
            ToastUtil.show("没有可选择支付模式");
        }
    }


    private void showChannelDialog(List<ChannelInfoBody> channelInfoBodyList) {
        PaymentChannelDialog channelDialog = new PaymentChannelDialog(this.mActivity, channelInfoBodyList);
        channelDialog.show();
        channelDialog.setListener(new PaymentChannelDialog.OnChannelActionListener() {
            @Override
            public void onCancel() {

            }


            @Override
            public void onPaymentModeSet() {
                // After a mode is set, both the code panel and the channel label are rebuilt so
                // they reflect the new channel.
                refreshRidingCodeView();
                loadChannelInfo();
            }
        });
    }


    /**
     * Registers the user with the riding-code SDK through the sign-then-submit flow. Success
     * stores the SDK's result code and refreshes through handler. Failure stores the error code
     * but leaves the view alone until the next refresh.
     */
    private void registerUser(String token, String userId, final String key) {
        this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

        final Map<String, Object> paramsMap = new HashMap<>();

        // Only userId goes into the data to sign; the cityCode read above is not part of this
        // request.
        ResultDataInfo signDataInfo = this.ridingCodeSdk.registerBelriFenSignBodyData(userId);

        paramsMap.put("plain_data", signDataInfo.getSignBodyData());
        paramsMap.put("plain_data_json", signDataInfo.getSignParamData());

        // 日志中不输出 token
        DebugLog.log("ServePageFragment.class", "获取注册用户请求签名：" + JsonUtils.toJson(paramsMap));
        paramsMap.put("token", token);

        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramsMap)), new Observer<RidingCodeSignVo>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();
                ToastUtil.show("网络异常");
            }


            @Override
            public void onNext(RidingCodeSignVo signVo) {
                if ("00000".equals(signVo.getResultCode())) {
                    if (!signVo.getBody().isEmpty()) {
                        RidingCodeSignBody signBody = signVo.getBody().get(0);

                        ridingCodeSdk.registerBelriFen(signBody.getPlainDataJson(), signBody.getSignData(), key, new OnRidingCodeListener() {
                            @Override
                            public void onFail(String errCode, String errMessage) {
                                DebugLog.log("ServePageFragment.class", "注册用户请求返回信息：" + errCode + "----" + errMessage);
                                // The SDK error code becomes resultCode, so the next refresh, from
                                // any source, shows the matching panel.
                                resultCode = errCode;

                                mLoadingDialog.dismiss();
                            }


                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object userInfo) {
                                // The callback's resultCode parameter shadows the field, hence the
                                // qualified assignment.
                                ServePageFragment.this.resultCode = resultCode;

                                GCUserInfo gcUserInfo = (GCUserInfo) userInfo;
                                DebugLog.log("ServePageFragment.class", "注册用户请求返回信息：" + gcUserInfo.getCodeUserId());

                                mLoadingDialog.dismiss();

                                // The refresh goes through handler instead of a direct call; the
                                // what value is never read, because handler treats every message
                                // the same.
                                Message msg = handler.obtainMessage();
                                msg.what = 0x00;
                                handler.sendMessage(msg);
                            }
                        });

                    } else {
                        DebugLog.log("ServePageFragment.class", "注册用户请求返回信息：返回无参数");
                        mLoadingDialog.dismiss();
                    }
                } else {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(signVo.getResultMsg());
                    DebugLog.log("ServePageFragment.class", "注册用户请求返回信息：" + signVo.getResultMsg());
                }
            }
        });
    }


    /**
     * Renews the user's key for the stored city through the sign-then-submit flow and, on success,
     * chains into updateCardIssuer with the same key. Failures leave resultCode unchanged and only
     * dismiss the dialog, log, and in some cases show a toast.
     */
    private void updateUserKey(String token, String userId, final String key) {
        this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

        final Map<String, Object> paramsMap = new HashMap<>();

        // Unlike registerUser, the data to sign here includes the city code and the key.
        ResultDataInfo signDataInfo = this.ridingCodeSdk.updateKeySignBodyData(userId, this.cityCode, key);

        paramsMap.put("plain_data", signDataInfo.getSignBodyData());
        paramsMap.put("plain_data_json", signDataInfo.getSignParamData());

        // 日志中不输出 token
        DebugLog.log("ServePageFragment.class", "获取用户密钥请求签名：" + JsonUtils.toJson(paramsMap));
        paramsMap.put("token", token);

        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramsMap)), new Observer<RidingCodeSignVo>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();

                ToastUtil.show("网络异常");
                DebugLog.log("ServePageFragment.class", "请求返回错误信息：网络异常");
            }


            @Override
            public void onNext(RidingCodeSignVo signVo) {
                if ("00000".equals(signVo.getResultCode())) {
                    if (!signVo.getBody().isEmpty()) {
                        RidingCodeSignBody signBody = signVo.getBody().get(0);

                        ridingCodeSdk.updateKeyData(signBody.getPlainDataJson(), signBody.getSignData(), key, new OnRidingCodeListener() {
                            @Override
                            public void onFail(String errCode, String errMessage) {
                                mLoadingDialog.dismiss();
                                DebugLog.log("ServePageFragment.class", "更新密钥请求返回信息：" + errCode + "----" + errMessage);
                            }


                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object userInfo) {
                                DebugLog.log("ServePageFragment.class", "更新密钥请求返回信息：" + userInfo);

                                // The token and userId here are this method's parameters, captured
                                // by the callback. The loading dialog is not dismissed on this
                                // path, so it stays visible into the issuer update.
                                updateCardIssuer(token, userId, key);
                            }
                        });

                    } else {
                        mLoadingDialog.dismiss();
                        DebugLog.log("ServePageFragment.class", "更新密钥请求返回信息：返回无参数");
                    }
                } else {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(signVo.getResultMsg());
                    DebugLog.log("ServePageFragment.class", "更新密钥请求返回信息：" + signVo.getResultMsg());
                }
            }
        });
    }


    /**
     * Updates the card issuer for the stored city. SDK success and SDK failure both set resultCode
     * and refresh, so the panel shows either the code or the matching prompt, and a failure also
     * shows toasts through showErrorTip. Sign-request failures only dismiss the dialog and inform
     * the user.
     */
    private void updateCardIssuer(String token, String userId, final String key) {
        this.cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

        final Map<String, Object> paramsMap = new HashMap<>();

        // Built as city code + "1" + the city code's first two characters + "123456789". For city
        // "04972451" that gives "04972451104123456789". A city code shorter than two characters
        // makes substring throw.
        String methodId = cityCode + "1" + cityCode.substring(0, 2) + "123456789";

        ResultDataInfo signDataInfo = this.ridingCodeSdk.updateCardIssuerSignBodyData(userId, cityCode,
                methodId, "", "", "", "", "", "");

        paramsMap.put("plain_data", signDataInfo.getSignBodyData());
        paramsMap.put("plain_data_json", signDataInfo.getSignParamData());

        // 日志中不输出 token
        DebugLog.log("ServePageFragment.class", "更新发卡机构签名请求签名：" + JsonUtils.toJson(paramsMap));
        paramsMap.put("token", token);

        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramsMap)), new Observer<RidingCodeSignVo>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();
                ToastUtil.show("网络异常");
            }


            @Override
            public void onNext(RidingCodeSignVo signVo) {
                if ("00000".equals(signVo.getResultCode())) {
                    if (!signVo.getBody().isEmpty()) {
                        RidingCodeSignBody signBody = signVo.getBody().get(0);

                        ridingCodeSdk.updateCardIssuerData(signBody.getPlainDataJson(), signBody.getSignData(), key, new OnRidingCodeListener() {
                            @Override
                            public void onFail(String errCode, String errMessage) {
                                mLoadingDialog.dismiss();

                                // The SDK error becomes resultCode before the refresh, so for
                                // example "30054" shows the recharge panel and makes the open
                                // button start the recharge screen.
                                resultCode = errCode;
                                refreshRidingCodeView();

                                DebugLog.log("ServePageFragment.class", "更新发卡机构签名请求返回信息：" + errCode + "----" + errMessage);
                                // Both the refresh and showErrorTip run through runOnUiThread in
                                // this order, so the panel change comes before the toasts.
                                showErrorTip(errCode);
                            }


                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object userInfo) {
                                DebugLog.log("ServePageFragment.class", "更新发卡机构签名请求返回信息：" + userInfo);

                                ServePageFragment.this.resultCode = resultCode;
                                refreshRidingCodeView();
                            }
                        });

                    } else {
                        mLoadingDialog.dismiss();

                        DebugLog.log("ServePageFragment.class", "更新发卡机构签名请求返回信息：返回无参数");
                    }
                } else {
                    mLoadingDialog.dismiss();

                    ToastUtil.show(signVo.getResultMsg());
                    DebugLog.log("ServePageFragment.class", "更新发卡机构签名请求返回信息：" + signVo.getResultMsg());
                }
            }
        });
    }


    /**
     * Null or empty text leaves both the image and qrBitmap untouched.
     */
    private void showQrCode(String qrText) {
        if (!TextUtils.isEmpty(qrText)) {
            this.qrBitmap = this.createQrBitmap(qrText);
            this.qrCodeImage.setImageBitmap(this.qrBitmap);
        }
    }


    /**
     * Encodes content as a 400 by 400 QR code in UTF-8, then copies the bit matrix into a pixel
     * array. Returns null if encoding throws WriterException. The loading dialog is dismissed on
     * both paths, which is where the code-generation flow hides it.
     */
    private Bitmap createQrBitmap(String content) {
        final int IMAGE_WIDTH = 400;
        final int IMAGE_HEIGHT = 400;

        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符编码
        // Margin 0 drops the white quiet zone around the symbol, so the code fills the full 400
        // pixels.
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            /***
             * content 待生产文字
             * BarcodeFormat.QR_CODE 编码类型
             * IMAGE_WIDTH 图片宽度
             * IMAGE_HEIGHT 图片高度
             * hints 图片属性
             */
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, IMAGE_WIDTH, IMAGE_HEIGHT, hints); // 生成矩阵
            // Pixels are stored row by row: cell (x, y) goes to y * 400 + x, so x = 5, y = 2 lands
            // at index 805.
            int[] pixels = new int[IMAGE_WIDTH * IMAGE_HEIGHT];
            for (int y = 0; y < IMAGE_HEIGHT; y++) {
                for (int x = 0; x < IMAGE_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells get 0, which has no alpha but draws as black because the
                        // RGB_565 bitmap below drops the alpha channel; clear cells are white.
                        pixels[y * IMAGE_WIDTH + x] = 0;
                    } else {
                        pixels[y * IMAGE_WIDTH + x] = Color.WHITE;
                    }
                }
            }
            this.mLoadingDialog.dismiss();
            // A stride of IMAGE_WIDTH makes createBitmap read the array as 400 rows of 400 pixels.
            bitmap = Bitmap.createBitmap(pixels, 0, IMAGE_WIDTH, IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.RGB_565);
            // 二维码边缘不添加白色边框
        } catch (WriterException e) {
            e.printStackTrace();
            this.mLoadingDialog.dismiss();
        }
        return bitmap;
    }


    /**
     * Raises the window to full brightness while the enlarged code is shown. On false it sets a
     * negative value, which Android treats as following the user's preferred brightness.
     */
    private void setScreenBrightness(boolean isHigh) {
        if (isHigh) {
            this.windowLayoutParams.screenBrightness = 1.0f;
        } else {
            this.windowLayoutParams.screenBrightness = -0.003921569F;
        }

        this.mActivity.getWindow().setAttributes(this.windowLayoutParams);
    }


    /**
     * Always toasts the raw code first, then a hint for "30052", "30054" or "30055"; other codes
     * get only the raw toast.
     */
    private void showErrorTip(final String errCode) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(errCode);
                if ("30052".equals(errCode)) {
                    ToastUtil.show("您有一笔订单未支付，请先支付！");
                } else if ("30054".equals(errCode)) {
                    ToastUtil.show("您的余额不足，请先充值！");
                } else if ("30055".equals(errCode)) {
                    ToastUtil.show("您还没有签约免密支付，请先签约！");
                }
            }
        });
    }


    /**
     * The first tick comes 60000 ms after start and then every 60000 ms. Ticks run on the Timer's
     * own thread and only post to handler, which refreshes and so regenerates the code once a
     * minute while the card is open.
     */
    private void startRefreshTimer() {
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message renewMsg = Message.obtain();
                    renewMsg.what = 0x01;
                    handler.sendMessage(renewMsg);
                }
            }, 60000, 60000);
        }
    }


    @OnClick({R.id.include_title_next, R.id.riding_code_pay_mode_tab_ll, R.id.riding_code_riding_mode_tab_ll, R.id.riding_code_img, R.id.riding_code_city_ll, R.id.riding_code_btn1, R.id.riding_code_btn2, R.id.riding_code_open_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_next:                //账户明细
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent orderIntent = new Intent(this.mActivity, AccountPaymentOrderActivity.class);
                    this.startActivity(orderIntent);
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;

            case R.id.riding_code_pay_mode_tab_ll:
                if (NetworkUtils.isNetworkAvailable()) {
                    this.showPayModeDialog();
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;

            case R.id.riding_code_city_ll:
                // Picking a city updates the label and the stored code, then re-registers the
                // user. registerUser's success refreshes the view, which generates a code for the
                // new city.
                ListSelectPopupWindow popupWindow = new ListSelectPopupWindow(this.mActivity, R.id.fragment_serve_page_ll, "城市列表", this.cityList);
                popupWindow.setOnItemSelectListener(new ListSelectPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                        cityText.setText(cityList.get(position).getItemName());

                        PrefsHelper.put("RIDING_CITY_CODE", cityList.get(position).getItemNo());

                        mLoadingDialog.show();

                        registerUser(token, userId,
                                "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162");
                    }
                });
                break;

            case R.id.riding_code_img:
                // Enlarging needs a drawn code; the close listener restores the normal brightness.
                if (this.qrBitmap != null) {
                    this.qrCodeDialog = new BigQrCodeDialog(this.mActivity, this.qrBitmap);
                    this.qrCodeDialog.show();
                    this.setScreenBrightness(true);
                    this.qrCodeDialog.setListener(new BigQrCodeDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            setScreenBrightness(false);
                        }
                    });
                }
                break;

            case R.id.riding_code_open_btn:
                if (NetworkUtils.isNetworkAvailable()) {
                    if ("1".equals(realNameState)) {

                        // A switch on a null String throws, so null is mapped to "" and falls to
                        // the default toast.
                        switch (resultCode == null ? "" : resultCode) {
                            case "30052":
                                Intent orderIntent = new Intent(mActivity, AccountPaymentOrderActivity.class);//未结算清单
                                this.startActivity(orderIntent);
                                break;

                            case "30054":
                                Intent rechargeIntent = new Intent(mActivity, AccountBalanceRechargeActivity.class);
                                this.startActivity(rechargeIntent);
                                break;

                            default:
                                ToastUtil.show("请执行" + resultCode + "相应的操作！");
                                break;
                        }

                    } else {
                        // Unverified users go to the real-name screen; on return, onResume checks
                        // the state again.
                        Intent realNameIntent = new Intent(this.mActivity, PersonalRealNameActivity.class);
                        this.startActivity(realNameIntent);
                    }
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;

            default:
                break;
        }
    }
}
