/*
 * Screen that lets the logged-in user bind a payment account number. init looks up the views by
 * id, takes the shared AccountCode from AppContext and reads the user id, real name and ID number
 * from PrefsHelper; when both the name and the ID number are stored, it fills their fields and
 * locks them. The submit click first checks that the name and ID fields are filled and that the
 * account text passes one of two AccountValidator checks. It then calls AccountCode.bindAlipayNo
 * with the stored user id, a stored city code and the account. The callback's result is shown
 * through showToast, and the screen closes only on success.
 */
package com.belrifen.travel.ui.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.AccountValidator;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

public class AccountAddAliPayActivity extends BaseActivity {

    TextView titleView;

    LinearLayout backLayout;

    LinearLayout nextLayout;

    ImageView backImage;

    TextView nextText;

    ImageView nextImage;

    EditText nameEdit;

    EditText idEdit;

    EditText accountEdit;

    /**
     * Shared instance taken from AppContext in init; onClick uses it for the bind call, so init
     * must run before any submit click.
     */
    private AccountCode accountCode;

    /**
     * Read once in init and passed to bindAlipayNo unchanged; it is the empty string when no login
     * id is stored.
     */
    private String userId;

    /**
     * Both values come from PrefsHelper in init and decide whether the name and ID fields start
     * filled and disabled.
     */
    private String realName;
    private String idNum;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_add_alipay;
    }

    @Override
    protected void init() {

        titleView = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        nameEdit = (EditText) findViewById(R.id.add_alipay_name_et);
        idEdit = (EditText) findViewById(R.id.add_alipay_id_et);
        accountEdit = (EditText) findViewById(R.id.add_alipay_no_et);

        titleView.setText("绑定支付宝");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        accountCode = AppContext.getInstance().getAccountCode();

        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        realName = (String) PrefsHelper.get("LOGIN_REAL_NAME", "");
        idNum = (String) PrefsHelper.get("LOGIN_ID_NUM", "");

        // Both values must be non-empty. If only one is stored, both fields stay empty and
        // editable, and the user has to type both.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNum)) {
            nameEdit.setText(realName);
            nameEdit.setEnabled(false);
            idEdit.setText(idNum);
            idEdit.setEnabled(false);
        }

    }

    /**
     * The back row and the submit button share this handler, and the view id picks the branch.
     */
    @OnClick({R.id.include_title_back, R.id.add_alipay_btn})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.include_title_back:
                finish();
                break;

            case R.id.add_alipay_btn:
                // When ClickUtil.canClick() returns false the click is dropped silently, so rapid
                // taps do not start a second bind call.
                if (ClickUtil.canClick()) {

                    // Read at click time rather than in init, so it picks up a city code stored
                    // since the screen opened; when none is stored, a fixed default code is used.
                    String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
                    String account = accountEdit.getText().toString();

                    // The name and ID fields are only checked for being non-empty. Their text is
                    // not passed on, because bindAlipayNo receives only userId, cityCode and the
                    // account.
                    if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(idEdit.getText().toString())) {
                        // Either check is enough: for example, text that passes isMobileNumber is
                        // accepted even if isValidAlipayAccount rejects it.
                        if (AccountValidator.isValidAlipayAccount(account) || AccountValidator.isMobileNumber(account)) {
                            accountCode.bindAlipayNo(userId, cityCode, account, new OnAccountCodeListener() {
                                @Override
                                public void onFail(String code, String msg) {
                                    DebugLog.log("AccountAddAliPayActivity.class", "绑定支付宝：" + code + "  -  " + msg);
                                    // On failure the screen stays open so the user can edit and
                                    // retry. The toast carries the listener's code as a prefix.
                                    showToast(code + "：绑定支付宝失败");
                                }

                                @Override
                                public void onSuccess(String code, String msg, Object data) {
                                    DebugLog.log("AccountAddAliPayActivity.class", "绑定支付宝：" + code + "  -  " + msg);
                                    showToast("绑定支付宝成功");
                                    finish();
                                }
                            });
                        } else {
                            showToast("请输入有效的支付宝账户");
                        }
                    } else {
                        showToast("请填入有效身份信息或进行有效身份认证");
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Posts through runOnUiThread, so the bind callbacks can call it from any thread. When already
     * on the UI thread, Android runs the Runnable at once.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(content);
            }
        });
    }

    /**
     * Lifecycle hooks required by BaseActivity; this screen does no work on resume or pause.
     */
    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

}
