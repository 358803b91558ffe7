/*
 * Changes the login password from the current password, a new one and its confirmation. onClick
 * checks the three values with InputValidator; submitPasswordChange encrypts them, adds the token
 * read in init, and posts them as JSON through ApiService.modifyLoginPassword. The Observer closes
 * the loading dialog in both onNext and onError. On result code "00000" it clears the stored token
 * and starts the login screen in a fresh task, which also removes this screen.
 */
package com.belrifen.travel.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.crypto.EncryptUtil;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.InputValidator;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.HashMap;

import rx.Observer;

/**
 * 描述：登录密码
 *
 */
public class SettingLoginPasswordActivity extends BaseActivity {


    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;
    EditText currentPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    Button submitButton;

    private String userId;
    private String token;
    private String tempText = "";

    /**
     * One EncryptUtil instance is reused for all three password fields of every submit.
     */
    private EncryptUtil encryptor = new EncryptUtil();

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting_login_password;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        currentPasswordEdit = (EditText) findViewById(R.id.setting_password_current_et);
        newPasswordEdit = (EditText) findViewById(R.id.setting_password_new_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.setting_password_news_et);
        submitButton = (Button) findViewById(R.id.setting_password_btn);
        //初始化数据
        titleText.setText("");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @OnClick({R.id.include_title_back, R.id.setting_password_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.setting_password_btn: {
                //新密码
                if (ClickUtil.canClick()) {
                    String currentPassword = currentPasswordEdit.getText().toString();
                    String newPassword = newPasswordEdit.getText().toString();
                    String confirmPassword = confirmPasswordEdit.getText().toString();
                    // Nothing is encrypted or sent unless InputValidator accepts all three values
                    // together; the exact rules live in that class.
                    if (InputValidator.isValidPasswordChange(currentPassword, newPassword, confirmPassword)) {
                        submitPasswordChange(currentPassword, newPassword, confirmPassword);
                    }
                }
            }
            break;
        }
    }


    private void submitPasswordChange(String currentPassword, String newPassword, String confirmPassword) {
        // Each parameter is overwritten with its encrypted form, so the map below only receives
        // values returned by encrypt, never the typed text.
        currentPassword = encryptor.encrypt("", currentPassword, "");
        newPassword = encryptor.encrypt("", newPassword, "");
        confirmPassword = encryptor.encrypt("", confirmPassword, "");

        // The new password goes under the key login_password; renaming any key changes the JSON
        // the server receives.
        HashMap<String, String> params = new HashMap<>();
        params.put("current_password", currentPassword);
        params.put("login_password", newPassword);
        params.put("confirm_password", confirmPassword);
        params.put("token", token);
        // Shown before the request is made; onError and onNext each dismiss it, while onCompleted
        // leaves it untouched.
        mLoadingDialog.show();

        // The map is serialised with JsonUtils and sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(params));
        ApiService.modifyLoginPassword(body, new Observer<CommonVo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("");
                ToastUtil.show("");
                mLoadingDialog.dismiss();
            }

            @Override
            public void onNext(CommonVo vo) {
                // Using "00000".equals(...) means a null result code takes the else branch rather
                // than throwing.
                if ("00000".equals(vo.getResultCode())) {
                    ToastUtil.show("重置密码成功");
                    // The token is cleared before the login screen starts, so the old session is
                    // not reused after the password change.
                    PrefsHelper.put("LOGIN_USER_TOKENID", "");

                    //需要重新登录
                    Intent intent = new Intent(SettingLoginPasswordActivity.this, UserLoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back
                    // on the login screen cannot return here or to other settings screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SettingLoginPasswordActivity.this.startActivity(intent);
                } else {
                    ToastUtil.show("");
                }
                // Runs after either branch, so the dialog closes whether or not the code was
                // "00000".
                mLoadingDialog.dismiss();
            }
        });


    }


}
