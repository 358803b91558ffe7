/*
 * Shows the password settings menu with three entries. Changing the login password opens
 * SettingLoginPasswordActivity, and forgetting the payment password opens
 * SettingForgetPayPasswordActivity. Changing the payment password calls
 * AccountCode.modifyPayPassword directly, using the user id and AccountCode that init stores, so
 * init must run before any click. Results come back through a listener and appear through
 * showToast on the UI thread, and the menu stays open in every outcome.
 */
package com.belrifen.travel.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

/**
 * 描述：修改密码，包含登录密码和支付密码
 *
 */
public class SettingPasswordActivity extends BaseActivity {


    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    private String userId;
    private AccountCode accountCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        //初始化数据
        titleText.setText("");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        accountCode = AppContext.getInstance().getAccountCode();

        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    /**
     * All three menu entries pass the same ClickUtil.canClick() check before acting; the back view
     * skips it.
     */
    @OnClick({R.id.include_title_back, R.id.setting_login_password_ll,
            R.id.setting_pay_password_ll, R.id.setting_pay_password_forget_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.setting_login_password_ll: {
                if (ClickUtil.canClick()) {
                    //修改登录密码
                    Intent intent = new Intent(this, SettingLoginPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.setting_pay_password_ll: {
                if (ClickUtil.canClick()) {
                    changePayPassword();
                }
                break;
            }
            case R.id.setting_pay_password_forget_ll: {
                if (ClickUtil.canClick()) {
                    //忘记支付密码
                    Intent intent = new Intent(this, SettingForgetPayPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Unlike the forgot flow, no ID number is collected; AccountCode receives only the stored user
     * id, the partner key setting and this activity. Success does not call finish, so the user
     * returns to this menu.
     */
    private void changePayPassword() {
        accountCode.modifyPayPassword(userId, Settings.get("partner.key", "YOUR_PARTNER_KEY"), this, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resultCode, String message, Object data) {
                DebugLog.log("SettingPasswordActivity.class", "" + resultCode + "  -  " + message);
                showToast("修改支付密码成功");
            }

            @Override
            public void onFail(String resultCode, String message) {
                DebugLog.log("SettingPasswordActivity.class", "" + resultCode + "  -  " + message);
                // Comparing as literal.equals(resultCode) sends a null resultCode to the final
                // else without throwing.
                if ("00021".equals(resultCode)) {
                } else if ("00022".equals(resultCode)) {
                    showToast("两次输入密码不一致，修改支付密码失败");
                } else if ("30264".equals(resultCode)) {
                    showToast("");
                } else if ("30266".equals(resultCode)) {
                    showToast("");
                } else {
                    showToast("");
                }
            }
        });
    }

    /**
     * runOnUiThread runs the Runnable at once on the UI thread and posts it from any other thread,
     * so AccountCode callbacks may call this from anywhere.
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
