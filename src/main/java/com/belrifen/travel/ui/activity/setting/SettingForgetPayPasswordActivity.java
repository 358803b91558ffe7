/*
 * Lets a signed-in user reset the payment password by entering an ID card number. init finds the
 * title bar and input views, shows the back control, and reads the stored user id and the shared
 * AccountCode, which resetPayPassword later needs. onClick checks the typed number with
 * IdCardValidator and, if it passes, resetPayPassword hands the user id and number to
 * AccountCode.forgetPayPassword. The listener reports each outcome through showToast, and the
 * screen closes only on success.
 */
package com.belrifen.travel.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.util.IdCardValidator;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

/**
 * 描述：忘记支付密码（修改密码）
 */
public class SettingForgetPayPasswordActivity extends BaseActivity {


    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;
    EditText payIdEdit;

    private String userId;
    private String userToken;

    private AccountCode accountCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting_forget_pay_password;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        payIdEdit = (EditText) findViewById(R.id.setting_forget_pay_id_et);
        //初始化数据
        titleText.setText("");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        // Fetched once here and reused on every submit, so init must run before any click reaches
        // resetPayPassword.
        accountCode = AppContext.getInstance().getAccountCode();

        // Both values are read once when the screen is set up, so a later change to the stored
        // login data is not seen until the activity is created again.
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        userToken = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @OnClick({R.id.include_title_back, R.id.setting_forget_pay_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.setting_forget_pay_btn: {
                // The ClickUtil.canClick() gate comes before the field is read, so a rejected tap
                // does no validation and sends nothing.
                if (ClickUtil.canClick()) {
                    String idCode = payIdEdit.getText().toString();
                    // Only a number that IdCardValidator accepts reaches AccountCode; any other
                    // input ends the click here.
                    if (IdCardValidator.isValidIdCard(idCode)) {
                        //重置支付密码
                        resetPayPassword(idCode);
                    }
                }
            }
            break;
        }
    }

    private void resetPayPassword(String idCard) {

        // Both callbacks route their toasts through showToast, which wraps runOnUiThread, so they
        // work on whichever thread AccountCode calls them.
        accountCode.forgetPayPassword(userId, idCard, Settings.get("partner.key", "YOUR_PARTNER_KEY"), this, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resultCode, String message, Object data) {
                DebugLog.log("SettingForgetPayPasswordActivity.class", "" + resultCode + "  -  " + message);
                showToast("修改支付密码成功");
                // finish() runs only on success, so after a failure the user stays on this screen
                // and can edit the number and try again.
                finish();
            }

            @Override
            public void onFail(String resultCode, String message) {
                DebugLog.log("SettingForgetPayPasswordActivity.class", "" + resultCode + "  -  " + message);
                // Each code is compared as literal.equals(resultCode), so a null resultCode falls
                // through to the final else instead of throwing.
                if ("00021".equals(resultCode)) {
                } else if ("00022".equals(resultCode)) {
                    showToast("两次输入密码不一致，忘记支付密码失败");
                } else if ("30259".equals(resultCode)) {
                    showToast("身份验证失败，请输入本人有效身份证号码");
                } else {
                    showToast("");
                }
            }
        });
    }

    /**
     * runOnUiThread runs the Runnable at once when called on the UI thread and posts it otherwise,
     * so callers on any thread may use this.
     */
    private void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(str);
            }
        });
    }
}
