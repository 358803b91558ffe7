/*
 * Opens a transit card for the logged-in user through the RidingCode SDK. init shows the card name
 * and images passed in intent extras, and caches the SDK instance, token and user id. Tapping the
 * open button runs openTcard. The SDK builds data to sign for the user and organization code, the
 * server signs it through ApiService, and the SDK then opens the card with the signed data and a
 * partner key. Each callback of the network call and of the SDK calls showResult, which hides the
 * loading dialog, shows a toast and closes the screen only on success.
 */
package com.belrifen.travel.ui.activity.riding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 开通交通卡
 */
public class TcardOpenActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    ImageView backImage;
    ImageView cardBgImage;
    ImageView cardIconImage;
    TextView cardNameText;

    /**
     * Display name from the "TcardName" extra; null if the caller did not supply it, which leaves
     * the name text empty.
     */
    private String tcardName;
    /**
     * Organization code from the "OrgCode" extra, passed to the SDK to build the data to sign.
     */
    private String orgCode;
    /**
     * token and userId are read once in init, so a login change while this screen is open is not
     * seen until it is recreated.
     */
    private String token;
    private String userId;
    /**
     * Shared SDK instance taken from AppContext; openTcard uses it twice, to build the data to
     * sign and to submit the signed result.
     */
    private RidingCode ridingCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_tcard_open;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        cardBgImage = (ImageView) findViewById(R.id.tcard_open_bg_iv);
        cardIconImage = (ImageView) findViewById(R.id.tcard_open_icon_iv);
        cardNameText = (TextView) findViewById(R.id.tcard_open_name_tv);

        tcardName = getIntent().getStringExtra("TcardName");
        orgCode = getIntent().getStringExtra("OrgCode");

        titleText.setText("开通交通卡");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        cardNameText.setText(tcardName);
        // Glide shows the placeholder until the image from the "TcardBg" extra loads; the icon
        // below falls back to the launcher icon in the same way.
        Glide.with(this).load(getIntent().getStringExtra("TcardBg"))
                .placeholder(R.drawable.img_tcard_default_bg).into(cardBgImage);
        Glide.with(this).load(getIntent().getStringExtra("TcardIcon"))
                .placeholder(R.drawable.ic_launcher).into(cardIconImage);

        ridingCode = AppContext.getInstance().getRidingCode();
        token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @OnClick({R.id.include_title_back, R.id.tcard_open_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.tcard_open_btn:
                openTcard();
                break;
        }
    }

    /**
     * 签名后通过SDK开通交通卡
     */
    private void openTcard() {
        // The dialog stays up until showResult runs, and each callback path below ends there.
        mLoadingDialog.show();
        // The SDK returns the same request in two forms: the body to sign and its parameter JSON.
        // Both go to the server.
        ResultDataInfo dataInfo = ridingCode.getOpenTcardSignBodyData(userId, orgCode);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("plain_data", dataInfo.getSignBodyData());
        map.put("plain_data_json", dataInfo.getSignParamData());
        // The map is serialised to JSON and sent with a UTF-8 JSON media type.
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map)),
                new Observer<RidingCodeSignVo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request, including a response that cannot be parsed,
                        // ends here with a generic message, and the screen stays open for a retry.
                        showResult("网络异常", false);
                    }

                    @Override
                    public void onNext(RidingCodeSignVo ridingCodeSignVo) {
                        // Success needs result code "00000" and a non-empty body, and only the
                        // first body element is used. A "00000" reply with an empty list falls to
                        // the else branch and shows the server's message.
                        if ("00000".equals(ridingCodeSignVo.getResultCode()) && !ridingCodeSignVo.getBody().isEmpty()) {
                            RidingCodeSignBody body = ridingCodeSignVo.getBody().get(0);
                            ridingCode.openTcard(body.getPlainDataJson(), body.getSignData(),
                                    Settings.get("partner.key", "YOUR_PARTNER_KEY"), new OnRidingCodeListener() {
                                        @Override
                                        public void onFail(String code, String msg) {
                                            // The SDK's code and message are logged and also shown
                                            // as "code：msg"; the screen stays open so the user can
                                            // try again.
                                            DebugLog.log("TcardOpenActivity.class", "开通交通卡请求返回：" + code + "----" + msg);
                                            showResult(code + "：" + msg, false);
                                        }

                                        @Override
                                        public void onSuccess(String code, String msg, Object response) {
                                            // The SDK's response object is shown as the card
                                            // number through string concatenation, so it is shown
                                            // as "null" if the SDK passes none.
                                            showResult("开通成功，卡号：" + response, true);
                                        }
                                    });
                        } else {
                            showResult(ridingCodeSignVo.getResultMsg(), false);
                        }
                    }
                });
    }

    /**
     * runOnUiThread runs the block at once on the UI thread or posts it there otherwise, so
     * network and SDK callbacks on any thread can call this method. opened decides whether the
     * activity finishes after the toast.
     */
    private void showResult(final String content, final boolean opened) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                ToastUtil.show(content);
                if (opened) {
                    finish();
                }
            }
        });
    }
}
