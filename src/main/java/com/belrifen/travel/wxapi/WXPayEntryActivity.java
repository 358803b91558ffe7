/*
 * Shows the outcome of a WeChat payment on a result screen. init sets the title, shows the back
 * controls, creates the WeChat API object with an app id read from Settings, and hands it the
 * launching intent; onNewIntent does the same for later intents, and the SDK then calls onResp
 * with the response. onResp reacts only to pay responses, showing a success image and text on
 * ERR_OK and a failure image and text otherwise. The back control and the result button both close
 * the activity.
 */
package com.belrifen.travel.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * des: 微信支付回调Activity
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * This tag is longer than 23 characters, which is why onResp suppresses the LongLogTag lint
     * check.
     */
    private static final String TAG = "WXPayEntryActivity.class";
    @BindView(R.id.include_title_back)
    LinearLayout mIncludeTitleBack;
    @BindView(R.id.include_title_txt)
    TextView mIncludeTitleTxt;
    @BindView(R.id.include_title_back_image)
    ImageView mIncludeTitleBackImage;
    @BindView(R.id.common_result_iv)
    ImageView mCommonResultIv;
    @BindView(R.id.common_result_tv)
    TextView mCommonResultTv;
    private IWXAPI api;

    @Override
    protected int getViewLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    protected void onResumeMethod() {
    }

    @Override
    protected void onPauseMethod() {
    }

    @Override
    protected void init() {
        mIncludeTitleTxt.setText("充值结果");
        mIncludeTitleBack.setVisibility(View.VISIBLE);
        mIncludeTitleBackImage.setVisibility(View.VISIBLE);
        api = WXAPIFactory.createWXAPI(this, Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @OnClick({R.id.include_title_back, R.id.common_result_btn})
    public void onClick(View view) {
        // Both ids simply finish the activity.
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.common_result_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery; the next line relies on api
        // having been created in init.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, resp.errCode + "");
        // Responses of any other type are logged but leave the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                mCommonResultIv.setImageDrawable(getResources().getDrawable(R.drawable.img_result_success));
                mCommonResultTv.setText("微信充值成功");
            } else {
                // Any code other than ERR_OK, including a user cancel, shows the failure state.
                mCommonResultIv.setImageDrawable(getResources().getDrawable(R.drawable.img_result_fail));
                mCommonResultTv.setText("微信充值失败");
            }
        }

    }
}
