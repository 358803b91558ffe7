/*
 * Drives the password reset screen, where the user enters a phone number, requests a verification
 * code, types a new password twice and submits. Clicks on five bound views all go through onClick,
 * which checks the input and then calls sendVerificationCode or resetPassword. Each request sends
 * a JSON body through ApiService, with an Observer that reacts in onNext or onError. Requesting a
 * code also starts a one-second Timer. Its ticks reach the UI thread through handler, which counts
 * the code button down and re-enables it at the end. The timer and the handler are shared state
 * that onDestroy tears down.
 */
package com.belrifen.travel.ui.activity.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.crypto.EncryptUtil;
import com.belrifen.travel.util.AccountValidator;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.InputValidator;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * [密码重置]
 */
public class UserForgetPwdActivity extends BaseActivity {

    @BindView(R.id.include_title_back)
    LinearLayout mIncludeTitleBack;
    @BindView(R.id.include_title_txt)
    TextView mIncludeTitleTxt;
    @BindView(R.id.forget_pwd_phone_num_et)
    EditText mForgetPwdPhoneNumEt;
    @BindView(R.id.forget_pwd_verification_code_btn)
    Button mForgetPwdVerificationCodeBtn;
    @BindView(R.id.forget_pwd_verification_code_et)
    EditText mForgetPwdVerificationCodeEt;
    @BindView(R.id.forget_pwd_commit_btn)
    Button mForgetPwdCommitBtn;
    @BindView(R.id.forget_pwd_new_visible_img)
    ImageView mForgetPwdNewVisibleImg;
    @BindView(R.id.forget_pwd_confirm_visible_img)
    ImageView mForgetPwdConfirmVisibleImg;
    @BindView(R.id.forget_pwd_new_pwd_et)
    EditText mForgetPwdNewPwdEt;
    @BindView(R.id.forget_pwd_new_pwd_confirm_et)
    EditText mForgetPwdNewPwdConfirmEt;

    // 密码可见标识
    private boolean confirmPwdVisible = true;
    /**
     * Like confirmPwdVisible above, this starts true and is replaced by the value
     * ClickUtil.togglePasswordVisible returns, so the next click toggles from the stored state.
     */
    private boolean newPwdVisible = true;
    // 密码加密util类
    private EncryptUtil passwordEncryptor = new EncryptUtil();
    //定时器
    private Timer countdownTimer;
    /**
     * Holds the seconds value the next tick will post; startCountdown sets it to 60 and the Timer
     * thread decrements it after each post.
     */
    private int countdownSeconds;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_user_forget_pwd;
    }

    /**
     * Clears the shared title text and shows the back container, whose clicks onClick turns into
     * finish().
     */
    @Override
    protected void init() {
        mIncludeTitleTxt.setText("");
        mIncludeTitleBack.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the thread that created the activity, so Timer ticks from startCountdown are moved
     * here before they touch the button. Message what 2 carries the seconds in arg1: values 60
     * down to 0 are shown as the button text, and -1 stops the timer and restores the blue,
     * enabled button.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // -1 arrives one tick after 0 is shown. Starting at 60, the button shows 61 values
                // (60..0), so it unlocks about 61 seconds after the request.
                if (msg.arg1 == -1) {
                    countdownTimer.cancel();
                    mForgetPwdVerificationCodeBtn.setText("");
                    mForgetPwdVerificationCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_blue));
                    mForgetPwdVerificationCodeBtn.setEnabled(true);
                } else {
                    mForgetPwdVerificationCodeBtn.setText(String.valueOf(msg.arg1));
                }
            }
        }
    };

    /**
     * Posts a tick every 1000 ms, starting immediately; each tick sends the current value and then
     * decrements it, so the first tick shows 60. Each call puts a fresh Timer in the field, and
     * only the handler's -1 branch and onDestroy cancel it.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = countdownSeconds;
                // The decrement comes after arg1 is copied, so the message keeps the value it was
                // built with.
                countdownSeconds = countdownSeconds - 1;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }


    /**
     * 重置密码
     */
    private void resetPassword(String phone, String loginPwd, String confirmPwd, String verifyCode) {
        // Both passwords go through the same passwordEncryptor call before they are sent, while
        // the phone and the code go as typed; the paramMap keys become the JSON field names of the
        // body.
        String encryptedLoginPwd = passwordEncryptor.encrypt("", loginPwd, "");
        String encryptedConfirmPwd = passwordEncryptor.encrypt("", confirmPwd, "");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("telephone", phone);//手机号码
        paramMap.put("verification_code", verifyCode);//手机验证码
        paramMap.put("login_password", encryptedLoginPwd);//登录密码
        paramMap.put("confirm_password", encryptedConfirmPwd);//确认密码
        // The dialog stays up until a failure branch dismisses it; on success the activity
        // finishes instead.
        mLoadingDialog.show();
        //提交数据
        ApiService.forgetPassword(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramMap)), new Observer<CommonVo>() {
            public void onResetResult(CommonVo vo) {
                // Only result code "00000" takes the success path of toast and finish(). Any other
                // code, like a transport error in onError, shows a toast and dismisses the dialog
                // so the user can submit again.
                if ("00000".equals(vo.getResultCode())) {
                    ToastUtil.show("\u5fd8\u8bb0\u5bc6\u7801\u6210\u529f");
                    finish();
                } else {
                    ToastUtil.show("");
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("");
                mLoadingDialog.dismiss();
            }

            @Override
            public void onNext(CommonVo vo) {
                // All results are handled here, and onCompleted does nothing.
                onResetResult(vo);
            }
        });
    }


    /**
     * Single handler for every bound clickable view, dispatched by id. Each action except back
     * runs only when ClickUtil.canClick() returns true.
     */
    @OnClick({R.id.include_title_back, R.id.forget_pwd_verification_code_btn, R.id.forget_pwd_commit_btn, R.id.forget_pwd_new_visible_img, R.id.forget_pwd_confirm_visible_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back://返回键
                this.finish();
                break;
            case R.id.forget_pwd_verification_code_btn://发送验证码
                if (ClickUtil.canClick()) {
                    String phoneNum = mForgetPwdPhoneNumEt.getText().toString();
                    // An empty number, or one AccountValidator.isMobileNumber rejects, only shows
                    // a toast, and no countdown starts.
                    if (!"".equals(phoneNum) && AccountValidator.isMobileNumber(phoneNum)) {
                        // The countdown and the disabled gray button are set before the request
                        // goes out. Only the end of the countdown re-enables the button; the
                        // request's result does not.
                        startCountdown();
                        mForgetPwdVerificationCodeBtn.setBackgroundDrawable(mRes.getDrawable(R.drawable.shape_bg_darkgray));
                        mForgetPwdVerificationCodeBtn.setEnabled(false);
                        sendVerificationCode(phoneNum);
                    } else {
                        ToastUtil.show("\u8bf7\u8f93\u5165\u6709\u6548\u624b\u673a\u53f7");
                    }
                }
                break;
            case R.id.forget_pwd_commit_btn://提交保存
                if (ClickUtil.canClick()) {
                    String phoneNum = mForgetPwdPhoneNumEt.getText().toString();
                    String newPwd = mForgetPwdNewPwdEt.getText().toString();
                    String confirmPwd = mForgetPwdNewPwdConfirmEt.getText().toString();
                    String verifyCode = mForgetPwdVerificationCodeEt.getText().toString();
                    // InputValidator.isValidPasswordConfirm judges all four fields together, and
                    // when it returns false no request is made.
                    if (InputValidator.isValidPasswordConfirm(phoneNum, newPwd, confirmPwd, verifyCode)) {
                        resetPassword(phoneNum, newPwd, confirmPwd, verifyCode);
                    }
                }
                break;
            case R.id.forget_pwd_new_visible_img://新密码是否可见
                if (ClickUtil.canClick()) {
                    newPwdVisible = ClickUtil.togglePasswordVisible(newPwdVisible, mForgetPwdNewVisibleImg, mForgetPwdNewPwdEt);
                }
                break;
            case R.id.forget_pwd_confirm_visible_img://确认密码是否可见
                if (ClickUtil.canClick()) {
                    confirmPwdVisible = ClickUtil.togglePasswordVisible(confirmPwdVisible, mForgetPwdConfirmVisibleImg, mForgetPwdNewPwdConfirmEt);
                }
                break;
        }
    }

    /**
     * 发送手机验证码
     *
     * @param phone 手机号码
     */
    public void sendVerificationCode(String phone) {
        // A number that fails InputValidator.isValidPhone sends nothing, though onClick has
        // already started the countdown by then.
        if (InputValidator.isValidPhone(phone)) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("telephone", phone);//手机号码
            paramMap.put("code_type", "3");//验证码类型
            mLoadingDialog.show();
            //记录请求参数
            DebugLog.log("", JsonUtils.toJson(paramMap));
            //发送需要验证码
            ApiService.sendVerificationCode(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramMap)), new Observer<CommonVo>() {
                public void onSendCodeResult(CommonVo vo) {
                    // On success the dialog is only dismissed; on any other code the server's
                    // result message is shown as a toast.
                    if ("00000".equals(vo.getResultCode())) {
                        mLoadingDialog.dismiss();
                    } else {
                        ToastUtil.show(vo.getResultMsg());
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show("");
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onNext(CommonVo vo) {
                    onSendCodeResult(vo);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer and clearing queued handler messages keeps pending ticks from
        // updating the button after the activity is destroyed.
        if (countdownTimer != null) countdownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void onResumeMethod() {

    }

}
