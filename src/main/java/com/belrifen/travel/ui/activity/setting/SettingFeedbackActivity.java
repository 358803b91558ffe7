/*
 * Feedback screen that collects a feedback text and a contact, checks that both are non-empty, and
 * posts them with the stored token as JSON through ApiService.submitFeedback. init caches the views
 * and reads the user id and token from preferences. onClick validates the input, then
 * submitFeedback shows the loading dialog and sends the request. Every server reply, success or
 * failure, ends with a toast, the dialog dismissed, and the screen finished. A text-change hook
 * keeps a live character count under the content box.
 */
package com.belrifen.travel.ui.activity.setting;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;

/**
 * 意见反馈页面
 */

public class SettingFeedbackActivity extends BaseActivity {

    TextView titleText;

    LinearLayout backLayout;

    LinearLayout nextLayout;

    ImageView backImage;

    TextView nextText;

    ImageView nextImage;

    EditText contentEdit;

    EditText contactEdit;

    TextView countText;

    private String userId;
    /**
     * Read once in init with an empty-string default, so a missing stored token is sent as an
     * empty value.
     */
    private String token;
    private Activity activity;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting_feedback;
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void init() {

        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        contentEdit = (EditText) findViewById(R.id.setting_feedback_content_et);
        contactEdit = (EditText) findViewById(R.id.setting_feedback_contact_et);
        countText = (TextView) findViewById(R.id.setting_feedback_content_count_tv);

        // Only the title and the back controls are set up here; the next layout, text and image
        // keep their layout state.
        titleText.setText("意见反馈");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        // 用户信息获取
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        activity = this;
    }

    @OnClick({R.id.include_title_back, R.id.setting_feedback_btn})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.setting_feedback_btn:

                // 获取文本框值
                String feedbackContent = contentEdit.getText().toString();
                String contactWay = contactEdit.getText().toString();

                // 非空判断
                if (!TextUtils.isEmpty(feedbackContent)) {
                    // The content is checked first, so when both boxes are empty only the content
                    // prompt appears.
                    if (!TextUtils.isEmpty(contactWay)) {

                        // 提交入口
                        submitFeedback(feedbackContent, contactWay);
                    } else {
                        // 提示输入
                        ToastUtil.show("请输入联系方式哦，亲！");
                    }
                } else {
                    // 提示输入
                    ToastUtil.show("请输入反馈内容哦，亲！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 用户反馈
     */
    private void submitFeedback(final String content, final String contact) {

        // 参数封装
        Map<String, String> params = new HashMap<>();
        params.put("feedbackContext", content);
        params.put("contactWay", contact);
        // Only the content, the contact and the token are sent; userId is read in init but not
        // added here.
        params.put("token", token);

        // 显示进度条
        mLoadingDialog.show();

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        // The copy lets the token be removed from the logged map while the request map keeps it.
        logParams.remove("token");
        DebugLog.log("用户反馈请求参数：", JsonUtils.toJson(logParams));

        // 服务端请求
        ApiService.submitFeedback(
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(params)), new Observer<CommonVo>() {

                    @Override
                    public void onCompleted() {

                    }

                    // On a network error the loading dialog closes but the screen stays open with
                    // the input intact, so the user can submit again.
                    @Override
                    public void onError(Throwable e) {

                        // 日志打印
                        DebugLog.log("SettingFeedbackActivity.class", "用户反馈失败：网络异常");

                        // 关闭加载提示框
                        showToast("网络异常");
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(CommonVo commonVo) {

                        DebugLog.log("SettingFeedbackActivity.class", "用户反馈结果：" + commonVo.getResultCode());

                        // Only the exact code "00000" counts as success. Any other value,
                        // including null, shows the code and message in a failure toast.
                        if ("00000".equals(commonVo.getResultCode())) {
                            showToast("用户反馈成功");
                        } else {
                            // 结果异常
                            showToast("用户反馈失败：" + commonVo.getResultCode() + "---" + commonVo.getResultMsg());
                        }

                        // 关闭加载提示框
                        mLoadingDialog.dismiss();

                        // The screen finishes after any server reply, including a failure result,
                        // so the typed text is not kept for a retry.
                        finish();
                    }
                });
    }

    /**
     * 吐出提示, 必须可以在线程中使用
     */
    public void showToast(final String content) {
        // runOnUiThread runs the toast at once when called on the UI thread and posts it
        // otherwise, so either kind of thread may call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(content);
            }
        });
    }

    @OnTextChanged(value = R.id.setting_feedback_content_et,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void editTextDetailChange(Editable s) {
        // The count is the number of characters, for example 35 characters shows "35/200字以内".
        // Nothing in this class enforces the 200 limit.
        String length = String.valueOf(s.length());
        countText.setText(length + "/200字以内");
    }
}
