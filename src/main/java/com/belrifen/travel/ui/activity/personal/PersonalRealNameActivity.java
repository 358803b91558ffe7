package com.belrifen.travel.ui.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.info.GCUserInfo;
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
 * 实名认证
 */
public class PersonalRealNameActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    ImageView backImage;
    EditText nameEdit;
    EditText idEdit;
    EditText bankNoEdit;
    EditText phoneEdit;

    private String token;
    private String userId;
    private RidingCode ridingCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_personal_real_name;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nameEdit = (EditText) findViewById(R.id.real_name_name_et);
        idEdit = (EditText) findViewById(R.id.real_name_id_et);
        bankNoEdit = (EditText) findViewById(R.id.real_name_bank_no_et);
        phoneEdit = (EditText) findViewById(R.id.real_name_phone_et);

        titleText.setText("实名认证");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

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

    @OnClick({R.id.include_title_back, R.id.real_name_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.real_name_btn:
                submitRealName();
                break;
        }
    }

    /**
     * 签名后通过SDK提交实名信息
     */
    private void submitRealName() {
        ResultDataInfo dataInfo = ridingCode.realNameSignBodyData(userId, nameEdit.getText().toString().trim(),
                idEdit.getText().toString().trim(), bankNoEdit.getText().toString().trim(),
                phoneEdit.getText().toString().trim());
        if (!"00000".equals(dataInfo.getResultCode())) {
            ToastUtil.show(dataInfo.getResultMsg());
            return;
        }
        mLoadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("plain_data", dataInfo.getSignBodyData());
        map.put("plain_data_json", dataInfo.getSignParamData());
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map)),
                new Observer<RidingCodeSignVo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showResult("网络异常", false);
                    }

                    @Override
                    public void onNext(RidingCodeSignVo ridingCodeSignVo) {
                        if ("00000".equals(ridingCodeSignVo.getResultCode()) && !ridingCodeSignVo.getBody().isEmpty()) {
                            RidingCodeSignBody body = ridingCodeSignVo.getBody().get(0);
                            ridingCode.realNameData(body.getPlainDataJson(), body.getSignData(),
                                    Settings.get("partner.key", "YOUR_PARTNER_KEY"), new OnRidingCodeListener() {
                                        @Override
                                        public void onFail(String code, String msg) {
                                            DebugLog.log("PersonalRealNameActivity.class", "实名请求返回：" + code + "----" + msg);
                                            showResult(code + "：" + msg, false);
                                        }

                                        @Override
                                        public void onSuccess(String code, String msg, Object response) {
                                            GCUserInfo info = (GCUserInfo) response;
                                            PrefsHelper.put("LOGIN_IS_REAL_NAME", info.getState());
                                            PrefsHelper.put("LOGIN_ID_NUM", info.getIdNumber());
                                            PrefsHelper.put("LOGIN_REAL_NAME", info.getCustName());
                                            showResult("实名认证成功", true);
                                        }
                                    });
                        } else {
                            showResult(ridingCodeSignVo.getResultMsg(), false);
                        }
                    }
                });
    }

    private void showResult(final String content, final boolean done) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                ToastUtil.show(content);
                if (done) {
                    finish();
                }
            }
        });
    }
}
