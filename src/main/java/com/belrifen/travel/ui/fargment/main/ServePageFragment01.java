/*
 * Shows a scannable riding code for the user's selected city card and keeps it current. On resume
 * a loading dialog is shown and loadTcardList fetches the card list once, seeding the stored city
 * from the first card if none is stored; its callback posts message 0 so showCachedCity renders
 * the city, loads the payment channel and calls refreshQrCode. refreshQrCode asks the RidingCode
 * gateway for a code and, by result code, draws it, runs a sign-then-register or
 * sign-then-update-issuer round trip that ends in another refresh, or records the code in
 * resultCode. resultCode is the shared state: updateOpenState and the open button's click both
 * branch on it. While it is "00000" a 60-second timer posts message 1 to refresh again.
 */
package com.belrifen.travel.ui.fargment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.account.AccountChannelOpenActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderActivity;
import com.belrifen.travel.ui.activity.personal.PersonalRealNameActivity;
import com.belrifen.travel.ui.activity.riding.TcardAddListActivity;
import com.belrifen.travel.ui.activity.riding.TcardListActivity;
import com.belrifen.travel.widget.dialog.BigQrCodeDialog;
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
 * description : 服务界面
 */
public class ServePageFragment01 extends BaseFragment {

    /** 城市选择布局  */
    private LinearLayout cityTabLayout;
    /** 城市名称显示  */
    private TextView cityText;
    /** 城市名称下拉图标  */
    private ImageView cityPullIcon;
    /** 二维码图片  */
    private ImageView qrImage;
    /** 开通按钮  */
    private Button openButton;
    /** 二维码显示布局  */
    private LinearLayout qrShowLayout;
    /** 未开通布局  */
    private LinearLayout openLayout;
    /** 当前城市坐标状态标识  */
    private ImageView ridingModeIcon;
    /** 当前支付方式  */
    private TextView payModeText;
    /** 当前支付方式标识  */
    private ImageView payModeIcon;
    /** 骑行码生成异常提示  */
    private TextView exceptionTip;
    /** 标题文本显示  */
    TextView titleText;
    /** 返回按钮布局  */
    LinearLayout titleBackLayout;
    /** 返回按钮文本显示  */
    TextView titleBackText;
    /** 下一步按钮布局  */
    LinearLayout titleNextLayout;
    /** 返回按钮图标显示  */
    ImageView titleBackImage;
    /** 下一步按钮文本显示  */
    TextView titleNextText;
    /** 下一步按钮图标显示  */
    ImageView titleNextImage;
    /** 用户token  */
    private String token = "";
    /** 服务端公钥  */
    private String partnerKey = Settings.get("partner.key", "YOUR_PARTNER_KEY");
    /** 用户请求回来的二维码  */
    private Bitmap qrBitmap;
    /** 城市code  */
    private String cityCode = "50011000";
    /**
     * cityName and cityIcon are filled from preferences in showCachedCity; an empty cityIcon is
     * taken there to mean that no city card is stored.
     */
    private String cityName = "";
    private String cityBackground = "";
    private String cityIcon = "";
    /** 用户id  */
    private String userId;
    /** 帐户相关操作关口  */
    private AccountCode accountCode;
    /** 骑行码相关操作关口  */
    private RidingCode ridingCode;
    /** 支付方式信息  */
    private ChannelInfoVo channelInfo;
    /** 骑行码请求返回结果码  */
    private String resultCode = "00000";
    /** 用户交通卡片列表  */
    private List<TcardListBody> tcardList = new ArrayList<>();
    /** 轮询刷新二维码定时器  */
    private Timer pollTimer;
    /** 大图显示二维码dialog  */
    private BigQrCodeDialog qrDialog;
    /** 当前window参数  */
    private WindowManager.LayoutParams windowParams;

    @Override
    public int getViewLayoutId() {
        // Layout resource that holds every view looked up in initData.
        return R.layout.fragment_serve_page;
    }

    /**
     * 获取交通卡片列表
     */
    private void loadTcardList() {
        // tcardList is only filled by the success callback below, so the network request runs once
        // per fragment instance unless the server returns an empty list; later resumes go straight
        // to showCachedCity.
        if (tcardList.isEmpty()) {
            // The "1" argument is passed to the account gateway as is.
            accountCode.getTcardList(userId, "1", new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    DebugLog.log("ServePageFragment01.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                    // Failure still posts message 0, so the screen is drawn from whatever city is
                    // already in preferences; the handler runs showCachedCity on its own thread
                    // rather than on the callback's thread.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String code, String msg, Object response) {
                    DebugLog.log("ServePageFragment01.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                    TcardListVo vo = (TcardListVo) response;
                    tcardList.clear();
                    tcardList.addAll(vo.getBody());
                    // This local shadows the cityCode field and reads with an empty default, so
                    // seeding happens only when no city was ever stored. Example: nothing stored
                    // and three cards returned, so the first card's org code, name, picture and
                    // back picture become the stored city; a city already stored is never
                    // overwritten here.
                    String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "");
                    if (tcardList.size() > 0 && TextUtils.isEmpty(cityCode)) {
                        PrefsHelper.put("RIDING_CITY_CODE", tcardList.get(0).getOrgCode());
                        PrefsHelper.put("RIDING_CITY_NAME", tcardList.get(0).getCardName());
                        PrefsHelper.put("RIDING_CITY_ICON", tcardList.get(0).getPic());
                        PrefsHelper.put("RIDING_CITY_BG", tcardList.get(0).getBackPic());
                    }
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
        } else {
            showCachedCity();
        }
    }

    /**
     * 读取缓存的城市信息并刷新显示
     */
    public void showCachedCity() {
        // Unlike refreshQrCode, this read falls back to "50011000" when nothing is stored.
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        cityName = (String) PrefsHelper.get("RIDING_CITY_NAME", "");
        cityIcon = (String) PrefsHelper.get("RIDING_CITY_ICON", "");
        // No stored icon is treated as no card: the city label is blanked, the drop-down arrow
        // hidden, the launcher icon shown, and the payment channel is not requested.
        if (TextUtils.isEmpty(cityIcon)) {
            cityText.setText("");
            cityPullIcon.setVisibility(View.GONE);
            Glide.with(mActivity).load(R.drawable.ic_launcher)
                    .placeholder(R.drawable.ic_launcher).into(ridingModeIcon);
        } else {
            cityText.setText(cityName);
            cityPullIcon.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(cityIcon)
                    .placeholder(R.drawable.ic_launcher).into(ridingModeIcon);
            loadChannelInfo();
        }
        // updateOpenState first redraws from the previous resultCode; refreshQrCode then works out
        // the new one and redraws again.
        updateOpenState();
        refreshQrCode();
    }

    /**
     * 刷新二维码
     */
    private void refreshQrCode() {
        // The previous bitmap is released before a new code is requested, so qrBitmap is null for
        // the rest of this method until showQrCode assigns it.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        showLoadingState();
        // Re-read with an empty default so that an unset city reaches the empty check below and is
        // reported as "20000".
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "");
        // The gateway call returns its result directly; every branch below acts on it in the same
        // call.
        ResultRidingCode result = ridingCode.riseRidingCode(userId, cityCode);
        // Success stores "00000" before updateOpenState so the QR layout is shown and polling
        // starts, then the code text is drawn.
        if ("00000".equals(result.getResultCode())) {
            DebugLog.log("ServePageFragment01.class", "二维码信息：" + result.getRidingCode());
            resultCode = "00000";
            updateOpenState();
            showQrCode(result.getRidingCode());
        } else if ("00019".equals(result.getResultCode())) {
            registerRidingCode(token, userId,
                    partnerKey);
        } else if ("00004".equals(result.getResultCode())) {
            registerRidingCode(token, userId,
                    partnerKey);
        } else {
            // Only reached when the code is not one of the three above; an empty city then
            // replaces whatever code came back with "20000", which the prompt shows as having no
            // usable card.
            if (TextUtils.isEmpty(cityCode)) {
                result.setResultCode("20000");
            }
            // Codes "00005", "00010", "00016", "00017" and "00013" all go through the issuer
            // update, which also ends in another refresh on success.
            if ("00005".equals(result.getResultCode())) {
                updateCardIssuer(token, userId,
                        partnerKey);
            } else if ("00010".equals(result.getResultCode())) {
                updateCardIssuer(token, userId,
                        partnerKey);
            } else if ("00016".equals(result.getResultCode())) {
                updateCardIssuer(token, userId,
                        partnerKey);
            } else if ("00017".equals(result.getResultCode())) {
                updateCardIssuer(token, userId,
                        partnerKey);
            } else if ("00013".equals(result.getResultCode())) {
                updateCardIssuer(token, userId,
                        partnerKey);
            } else if ("00014".equals(result.getResultCode())) {
                // "00014" and "20000" are only recorded and shown; no retry runs until the user
                // taps the open button.
                resultCode = "00014";
                updateOpenState();
                mLoadingDialog.dismiss();
            } else if ("20000".equals(result.getResultCode())) {
                resultCode = "20000";
                updateOpenState();
                mLoadingDialog.dismiss();
            } else {
                mLoadingDialog.dismiss();
                if (qrBitmap != null) {
                    qrBitmap.recycle();
                    Glide.with(mActivity)
                            .load(R.drawable.img_no_ecard_little)
                            .placeholder(R.drawable.img_no_ecard_little)
                            .into(qrImage);
                }
                // Any other code is only toasted; resultCode keeps its earlier value, so the
                // layout stays as updateOpenState last drew it.
                ToastUtil.show("生成二维码异常：" + result.getResultCode());
            }
        }
    }

    /**
     * 显示二维码加载中状态
     */
    private void showLoadingState() {
        // Posted to the UI thread so refreshQrCode can call this from gateway and network
        // callbacks.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrShowLayout.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.GONE);
                qrImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));
            }
        });
    }

    /**
     * 修改开通状态显示
     */
    private void updateOpenState() {
        // The runnable reads resultCode when it runs, not when it is posted, so it shows the
        // latest value set before it executes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success disables the button and shows the code; startPolling creates a timer
                // only when none exists, so repeated success calls keep a single timer.
                if ("00000".equals(resultCode)) {
                    openButton.setEnabled(false);
                    openButton.setBackgroundResource(R.drawable.shape_bg_gray);
                    openButton.setText(R.string.ride_code_city_opened);
                    qrShowLayout.setVisibility(View.VISIBLE);
                    openLayout.setVisibility(View.GONE);
                    startPolling();
                } else {
                    // Any non-success state stops automatic refreshing; it restarts only after a
                    // later success.
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                    DebugLog.log("ServePageFragment01.class", "轮询刷新被---------关闭");
                    openButton.setEnabled(true);
                    qrShowLayout.setVisibility(View.GONE);
                    openLayout.setVisibility(View.VISIBLE);
                    openButton.setBackgroundResource(R.drawable.shape_bg_blue);
                    // Each code gets a button label and tip that match a branch in onClick.
                    // Example: "30054" shows the top-up prompt and a tap opens
                    // AccountChannelOpenActivity; a code with no case here gets the generic "立即前往"
                    // label with the code in the tip.
                    if ("00002".equals(resultCode)) {
                        openButton.setText("立即刷新");
                        exceptionTip.setText("当前网络异常，请手动刷新二维码");
                    } else if ("00014".equals(resultCode)) {
                        openButton.setText("立即刷新");
                        exceptionTip.setText("刷新频率过快，请手动刷新二维码");
                    } else if ("20000".equals(resultCode)) {
                        openButton.setText("立即领卡");
                        exceptionTip.setText("没有可用卡片，请领卡后使用");
                    } else if ("30052".equals(resultCode)) {
                        openButton.setText("立即支付");
                        exceptionTip.setText("有未支付订单，请支付后使用");
                    } else if ("30054".equals(resultCode)) {
                        openButton.setText("立即充值/开通免密");
                        exceptionTip.setText("账户余额不足，请充值后使用");
                    } else if ("30013".equals(resultCode)) {
                        openButton.setText("立即实名");
                        exceptionTip.setText("未进行实名认证，请实名后使用");
                    } else {
                        openButton.setText("立即前往");
                        exceptionTip.setText(resultCode + "：请执行相应操作");
                    }
                }
            }
        });
    }

    /**
     * 展示二维码
     * @param qrText    二维码文本
     */
    private void showQrCode(String qrText) {
        // Empty text draws nothing and leaves the placeholder image; createQrBitmap can also
        // return null, in which case a null bitmap is set on the view.
        if (!TextUtils.isEmpty(qrText)) {
            // The bitmap is built on the calling thread; only the view update is posted to the UI
            // thread.
            qrBitmap = createQrBitmap(qrText);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrImage.setImageBitmap(qrBitmap);
                }
            });
        }
    }

    /**
     * 获取用户支付方式
     */
    private void loadChannelInfo() {
        // The gateway is fetched again from AppContext rather than relying on the instance set in
        // initData.
        accountCode = AppContext.getInstance().getAccountCode();
        // Uses the cityCode field as it stands when this is called; showCachedCity sets it just
        // before.
        accountCode.getChannelInfo(userId, cityCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String msg) {
                DebugLog.log("ServePageFragment01.class", "获取支付方式列表：" + code + "  -  " + msg);
                // On failure the payment label keeps its previous text and only the loading dialog
                // is closed.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String msg, Object response) {
                DebugLog.log("ServePageFragment01.class", "获取支付方式列表：" + code + "  -  " + msg);
                channelInfo = (ChannelInfoVo) response;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every selected entry overwrites the label and icon, so with several
                        // selected the last one wins; channel ids "0", "1", "2" and "6" have fixed
                        // labels and icons, and any other id shows "未知方式".
                        for (ChannelInfoBody body : channelInfo.getBody()) {
                            if ("1".equals(body.getIsSelected())) {
                                if ("0".equals(body.getChannelId())) {
                                    payModeText.setText("卡片余额");
                                    payModeIcon.setImageDrawable(mActivity.getResources()
                                        .getDrawable(R.drawable.ic_launcher));
                                } else if ("1".equals(body.getChannelId())) {
                                    payModeText.setText("支付宝");
                                    payModeIcon.setImageDrawable(mActivity.getResources()
                                            .getDrawable(R.drawable.img_type_alipay));
                                } else if ("2".equals(body.getChannelId())) {
                                    payModeText.setText("微信");
                                    payModeIcon.setImageDrawable(mActivity.getResources()
                                            .getDrawable(R.drawable.img_type_weixin));
                                } else if ("6".equals(body.getChannelId())) {
                                    payModeText.setText("一网通银行卡");
                                    payModeIcon.setImageDrawable(mActivity.getResources()
                                            .getDrawable(R.drawable.img_type_cmb));
                                } else {
                                    payModeText.setText("未知方式");
                                    payModeIcon.setImageDrawable(mActivity.getResources()
                                            .getDrawable(R.drawable.img_type_unionpay));
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册骑行码用户
     */
    private void registerRidingCode(String token, String userId, String key) {
        // Refreshes the cityCode field from preferences, falling back to "50011000".
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        // Registration is a three-step chain: the gateway builds plain data, the server signs it
        // through requestRidingCodeSign, and the signed data goes back to the gateway's
        // registerBelriFen.
        ResultDataInfo resultDataInfo = ridingCode.registerBelriFenSignBodyData(userId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("plain_data", resultDataInfo.getSignBodyData());
        map.put("plain_data_json", resultDataInfo.getSignParamData());
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        DebugLog.log("ServePageFragment01.class", "获取注册用户请求签名：" + JsonUtils.toJson(logMap));
        // The request body is the JSON of token, plain_data and plain_data_json, sent as UTF-8
        // JSON.
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map)),
                new Observer<RidingCodeSignVo>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error records "00002", which shows the manual-refresh prompt;
                        // tapping it reloads the channel info and retries the code.
                        ToastUtil.show("网络异常");
                        resultCode = "00002";
                        updateOpenState();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(RidingCodeSignVo ridingCodeSignVo) {
                        // Only the first signed body is used; a non-success reply or an empty body
                        // just closes the dialog and leaves resultCode unchanged.
                        if ("00000".equals(ridingCodeSignVo.getResultCode())) {
                            if (!ridingCodeSignVo.getBody().isEmpty()) {
                                RidingCodeSignBody body = ridingCodeSignVo.getBody().get(0);
                                ridingCode.registerBelriFen(body.getPlainDataJson(), body.getSignData(), key, new OnRidingCodeListener() {
                                    @Override
                                    public void onFail(String code, String msg) {
                                        DebugLog.log("ServePageFragment01.class", "注册用户请求返回信息：" + code + "----" + msg);
                                        // The gateway's failure code becomes resultCode, so the
                                        // prompt follows it, e.g. "30013" shows the real-name
                                        // button.
                                        resultCode = code;
                                        updateOpenState();
                                        mLoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(String code, String msg, Object response) {
                                        GCUserInfo gcUserInfo = (GCUserInfo) response;
                                        // The real-name state, ID number and name from the
                                        // registration reply are stored in preferences for other
                                        // screens.
                                        PrefsHelper.put("LOGIN_IS_REAL_NAME", gcUserInfo.getState());
                                        PrefsHelper.put("LOGIN_ID_NUM", gcUserInfo.getIdNumber());
                                        PrefsHelper.put("LOGIN_REAL_NAME", gcUserInfo.getCustName());
                                        DebugLog.log("ServePageFragment01.class", "注册用户请求返回信息：" + gcUserInfo.getCodeUserId());
                                        // The success code is stored and refreshQrCode runs again,
                                        // so the result-code dispatch above is repeated with the
                                        // new registration in place.
                                        resultCode = code;
                                        updateOpenState();
                                        refreshQrCode();
                                    }
                                });
                            } else {
                                DebugLog.log("ServePageFragment01.class", "注册用户请求返回信息：返回无参数");
                                mLoadingDialog.dismiss();
                            }
                        } else {
                            DebugLog.log("ServePageFragment01.class", "注册用户请求返回信息：" + ridingCodeSignVo.getResultMsg());
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 更新发卡机构
     */
    private void updateCardIssuer(String token, String userId, String key) {
        // The stored city, defaulting to "50011000", is what the issuer update is built for.
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        // Apart from user, city and key, the remaining arguments are passed as null or empty
        // strings.
        ResultDataInfo resultDataInfo = ridingCode.updateCardIssuerPlusSignBodyData(
                userId, cityCode, key, null, "", "", "",
                "", "", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("plain_data", resultDataInfo.getSignBodyData());
        map.put("plain_data_json", resultDataInfo.getSignParamData());
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        DebugLog.log("ServePageFragment01.class", "更新发卡机构签名请求签名：" + JsonUtils.toJson(logMap));
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map)),
                new Observer<RidingCodeSignVo>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike registration, a network error here sets "00002" without a toast.
                        resultCode = "00002";
                        updateOpenState();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(RidingCodeSignVo ridingCodeSignVo) {
                        if ("00000".equals(ridingCodeSignVo.getResultCode())) {
                            if (!ridingCodeSignVo.getBody().isEmpty()) {
                                RidingCodeSignBody body = ridingCodeSignVo.getBody().get(0);
                                ridingCode.updateCardIssuerData(body.getPlainDataJson(), body.getSignData(), key, new OnRidingCodeListener() {
                                    @Override
                                    public void onFail(String code, String msg) {
                                        DebugLog.log("ServePageFragment01.class", "更新发卡机构签名请求返回信息：" + code + "----" + msg);
                                        resultCode = code;
                                        updateOpenState();
                                        mLoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(String code, String msg, Object response) {
                                        DebugLog.log("ServePageFragment01.class", "更新发卡机构签名请求返回信息：" + response);
                                        resultCode = code;
                                        updateOpenState();
                                        // refreshQrCode runs first and the dialog is dismissed
                                        // afterwards, even if the refresh has already dismissed
                                        // it.
                                        refreshQrCode();
                                        mLoadingDialog.dismiss();
                                    }
                                });
                            } else {
                                DebugLog.log("ServePageFragment01.class", "更新发卡机构签名请求返回信息：返回无参数");
                                mLoadingDialog.dismiss();
                            }
                        } else {
                            DebugLog.log("ServePageFragment01.class", "更新发卡机构签名请求返回信息：" + ridingCodeSignVo.getResultMsg());
                            // The server's own message is shown to the user as well as logged.
                            ToastUtil.show(ridingCodeSignVo.getResultMsg());
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 创建二维码
     */
    private Bitmap createQrBitmap(String content) {
        // Encodes UTF-8 text as a 400 by 400 QR matrix with zero quiet-zone margin.
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hintMap.put(EncodeHintType.MARGIN, 0);
        Bitmap resultBitmap = null;
        try {
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 400, 400, hintMap);
            int[] pixels = new int[400 * 400];
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Pixels are stored row by row with stride 400: module (x=10, y=2) lands at
                    // index 2*400+10 = 810. Dark modules get 0, which renders black in RGB_565
                    // since that format keeps no alpha; light ones get white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * 400 + x] = 0;
                    } else {
                        pixels[y * 400 + x] = Color.WHITE;
                    }
                }
            }

            // 利用接口生成图片
            mLoadingDialog.dismiss();
            resultBitmap = Bitmap.createBitmap(pixels, 0, 400, 400, 400,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
        }
        return resultBitmap;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots and screen recording of the host activity's window, so it
        // covers everything shown in that window, not only this fragment.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        titleText = (TextView) mRootView.findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_back);
        titleBackText = (TextView) mRootView.findViewById(R.id.include_title_back_text);
        titleNextLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) mRootView.findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) mRootView.findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) mRootView.findViewById(R.id.include_title_next_img);

        cityTabLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_city_tab_lay);
        cityText = (TextView) mRootView.findViewById(R.id.riding_code_city_txt);
        cityPullIcon = (ImageView) mRootView.findViewById(R.id.riding_code_city_pull_iv);
        qrImage = (ImageView) mRootView.findViewById(R.id.riding_code_img);
        openButton = (Button) mRootView.findViewById(R.id.riding_code_open_btn);
        qrShowLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_show_ll);
        openLayout = (LinearLayout) mRootView.findViewById(R.id.riding_code_open_ll);
        ridingModeIcon = (ImageView) mRootView.findViewById(R.id.riding_code_riding_mode_tab_iv);
        payModeText = (TextView) mRootView.findViewById(R.id.riding_code_pay_mode_tv);
        payModeIcon = (ImageView) mRootView.findViewById(R.id.riding_code_pay_mode_iv);
        exceptionTip = (TextView) mRootView.findViewById(R.id.riding_code_exception_tip);

        // getArguments() must be non-null and should carry "title"; a fragment created without
        // arguments fails here.
        String title = this.getArguments().getString("title");
        // The window attributes are captured once and reused by setScreenBright.
        windowParams = mActivity.getWindow().getAttributes();

        titleText.setText(title);
        titleNextImage.setVisibility(View.VISIBLE);
        titleNextImage.setImageDrawable(getResources().getDrawable(R.drawable.img_record));

        // The gateways, token and user id are read by loadTcardList, refreshQrCode and the signing
        // calls, so they must be set before onResume starts that chain.
        ridingCode = AppContext.getInstance().getRidingCode();
        accountCode = AppContext.getInstance().getAccountCode();
        token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        userId = (String) PrefsHelper.get("LOGIN_USER_ID",  "");
    }

    @Override
    public void onDestroy() {
        // Nothing beyond the base class runs here; the timer is cancelled in onPause instead.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any timer left over is stopped so polling restarts only through a fresh success.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            SystemClock.sleep(500);
            // The old code image is replaced with the placeholder while a new code is fetched.
            qrImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));
        }
        // The dialog is closed later by whichever branch ends the refresh: QR drawing, a handled
        // error code or a failed request.
        mLoadingDialog.show();
        loadTcardList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops polling and hides the code; onResume rebuilds both.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_no_ecard_little));
        }
    }

    /**
     * 开启轮询
     */
    private void startPolling() {
        // Guarded so only one timer exists; updateOpenState calls this on every success.
        if (pollTimer == null) {
            DebugLog.log("ServePageFragment01.class", "轮询刷新被---------开启");
            pollTimer = new Timer();
            // The first tick comes 60 seconds after scheduling, then every 60 seconds. TimerTask
            // runs on the timer's own thread, so it only posts message 1 and leaves the view work
            // to the handler.
            pollTimer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       Message message = Message.obtain();
                                       message.what = 1;
                                       handler.sendMessage(message);
                                   }
                               }
                    , 60000, 60000);
        }
    }

    @OnClick({R.id.riding_code_city_ll, R.id.riding_code_pay_mode_tab_ll
            , R.id.riding_code_open_btn, R.id.riding_code_img
            , R.id.include_title_next})
    public void onClick(View view) {
        // Every branch is gated by ClickUtil.canClick; all except the QR image also need
        // NetworkUtils.isNetworkAvailable.
        switch (view.getId()) {
            case R.id.include_title_next:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountPaymentOrderActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.riding_code_city_ll:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, TcardListActivity.class);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.riding_code_pay_mode_tab_ll:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountChannelOpenActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.riding_code_open_btn:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // The cases match the labels chosen in updateOpenState for the same
                        // resultCode.
                        switch (resultCode) {
                            case "30013":
                                Intent realNameIntent = new Intent(mActivity, PersonalRealNameActivity.class);
                                startActivity(realNameIntent);
                                break;
                            case "00014":
                                // Manual refresh after the "00014" state: loading dialog, reset
                                // layout, then request a new code.
                                mLoadingDialog.show();
                                updateOpenState();
                                refreshQrCode();
                                break;
                            case "30054":
                                if (NetworkUtils.isNetworkAvailable()) {
                                    Intent intent = new Intent(mActivity, AccountChannelOpenActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                                }
                                break;
                            case "30052":
                                Intent paymentIntent = new Intent(mActivity, AccountPaymentOrderActivity.class);
                                startActivity(paymentIntent);
                                break;
                            case "20000":
                                Intent addListIntent = new Intent(mActivity, TcardAddListActivity.class);
                                startActivity(addListIntent);
                                break;
                            case "00002":
                                // The network-error retry also reloads the payment channel, since
                                // that request may have failed too.
                                mLoadingDialog.show();
                                loadChannelInfo();
                                updateOpenState();
                                refreshQrCode();
                                break;
                            default:
                                // Codes without a case here, such as unmapped gateway failure
                                // codes, only produce a toast.
                                ToastUtil.show("请执行" + resultCode + "相应的操作！");
                                break;
                        }
                    } else {
                        ToastUtil.show("当前网络异常, 无法使用该功能/刷新二维码");
                    }
                }
                break;
            case R.id.riding_code_img:
                if (ClickUtil.canClick()) {
                    // Tapping the code shows it enlarged only once a bitmap exists; brightness
                    // goes to full while the dialog is open and is restored when its close
                    // listener fires.
                    if (qrBitmap != null) {
                        qrDialog = new BigQrCodeDialog(mActivity, qrBitmap);
                        qrDialog.show();
                        setScreenBright(true);
                        qrDialog.setListener(new BigQrCodeDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                setScreenBright(false);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setScreenBright(boolean up) {
        if (up) {
            // 1.0f forces full brightness; the negative value used otherwise hands brightness back
            // to the user's system setting.
            windowParams.screenBrightness = 1.0f;
        } else {
            windowParams.screenBrightness = -1/255f;
        }
        mActivity.getWindow().setAttributes(windowParams);
    }

    /**
     * Constructed without a Looper, so the handler is bound to the thread that creates the
     * fragment; messages 0 and 1 are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 arrives once the card list request finishes, on success or
                    // failure.
                    showCachedCity();
                    break;
                case 1:
                    // Message 1 is a polling tick: redraw, fetch a new code, and close any
                    // enlarged dialog since it shows the code being replaced.
                    updateOpenState();
                    refreshQrCode();
                    if (qrDialog != null) {
                        qrDialog.cancel();
                        setScreenBright(false);
                    }
                    break;
            }
            return true;
        }
    });
}
