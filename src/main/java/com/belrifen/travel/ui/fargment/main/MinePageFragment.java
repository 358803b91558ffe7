/*
 * Shows the account tab: a title bar with a settings icon, the balance, nickname, real-name badge
 * and current payment method, plus entries to the account and personal screens. onResume re-reads the
 * real-name flag and calls loadAccountInfo. With a network, loadAccountInfo asks the account SDK for account
 * info and caches its fields in preferences; without one, it rebuilds the info from those cached
 * preferences. Every path ends in updateAccountView, which animates the balance and maps the
 * payment code to a label on the UI thread. accountInfo is shared by loading, display and the
 * withdraw click, which passes its balance on.
 */
package com.belrifen.travel.ui.fargment.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.account.AccountBalanceRechargeActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceWithdrawActivity;
import com.belrifen.travel.ui.activity.account.AccountChannelOpenActivity;
import com.belrifen.travel.ui.activity.personal.PersonalHelpCenterActivity;
import com.belrifen.travel.ui.activity.personal.PersonalOrederRecordActivity;
import com.belrifen.travel.ui.activity.personal.PersonalSettingActivity;
import com.belrifen.travel.ui.activity.setting.SettingActivity;
import com.belrifen.travel.widget.dialog.ContactServiceDialog;

import java.text.DecimalFormat;

public class MinePageFragment extends BaseFragment {

    TextView titleText;
    LinearLayout titleBackLayout;
    TextView titleBackText;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage; // 右侧按钮图标

    private TextView moneyText;         // 当前金额
    private TextView telText;           // 当前绑定手机号
    private TextView paymentText;       // 当前支付方式
    private ImageView realNameImage;    // 实名状态图标

    private String userId;
    private String realNameFlag;
    /**
     * Set by each loadAccountInfo path before updateAccountView runs, and read later by the withdraw
     * click.
     */
    private AccountInfoBody accountInfo;
    private AccountCode accountCode;    // 一码通行SDK通道
    private String realNameStatus;      // 实名状态
    private String nickname;            // 昵称

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_mine_page;
    }

    /**
     * Each time onResume runs the account data is reloaded, so the screen follows the latest SDK result
     * or cached state.
     */
    @Override
    public void onResume() {
        super.onResume();
        realNameFlag = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        loadAccountInfo();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 初始化头部
        titleText = mRootView.findViewById(R.id.include_title_txt);
        titleBackLayout = mRootView.findViewById(R.id.include_title_back);
        titleBackText = mRootView.findViewById(R.id.include_title_back_text);
        titleNextLayout = mRootView.findViewById(R.id.include_title_next);
        titleBackImage = mRootView.findViewById(R.id.include_title_back_image);
        titleNextText = mRootView.findViewById(R.id.include_title_next_text);
        titleNextImage = mRootView.findViewById(R.id.include_title_next_img); // 右侧按钮图标

        // 初始化组件
        moneyText = mRootView.findViewById(R.id.mine_money_tv);      // 当前金额
        telText = mRootView.findViewById(R.id.mine_tel_tv);          // 当前绑定手机号
        paymentText = mRootView.findViewById(R.id.mine_current_payment_tv);  // 当前支付方式
        realNameImage = mRootView.findViewById(R.id.mine_real_iv);          // 实名状态图标

        // 初始化头部view
        Bundle bundle = getArguments();
        // getArguments must return a bundle containing a title string; with no arguments, bundle
        // is null and this line throws.
        String title = bundle.getString("title");
        titleText.setText(title);
        titleNextImage.setVisibility(View.VISIBLE);
        // The right-hand title button shows the settings icon, and its include_title_next layout
        // is the click target that opens SettingActivity.
        titleNextImage.setImageDrawable(getResources().getDrawable(R.drawable.img_setting_white));
    }

    private void loadAccountInfo() {
        // Real-name status and nickname come only from preferences, even when online. Both fall
        // back to defaults, and an empty stored nickname is also replaced with Traveler.
        realNameStatus = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0"); // 实名认证状态
        nickname = (String) PrefsHelper.get("LOGIN_USER_NICKNAME", "Traveler");
        if ("".equals(nickname)) {
            nickname = "Traveler";
        }

        // 网络异常时，默认读取本地数据
        if (NetworkUtils.isNetworkAvailable()) {
            // The loading dialog is shown only on the online path, and both SDK callbacks dismiss
            // it.
            mLoadingDialog.show();
            // userId defaults to an empty string when none is stored, and the city code defaults
            // to 50011000 when RIDING_CITY_CODE is unset.
            userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

            //使用账户码sdk账户余额查询接口, 方法getAccountInfo
            accountCode = AppContext.getInstance().getAccountCode();
            String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
            accountCode.getAccountInfo(userId, cityCode, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    // On failure, a fixed account with balance 0.00, pay code 0 and agent channel
                    // 0 is shown, while the cached keys are cleared to empty strings. A later
                    // offline load therefore shows no balance and an unknown payment method.
                    DebugLog.log("MinePageFragment.class", code + "  -  " + msg);

                    accountInfo = new AccountInfoBody();
                    accountInfo.setCodeUserId("123456789123456");
                    accountInfo.setBalance("0.00");
                    accountInfo.setPayConf("0");
                    accountInfo.setAgentChannel("0");

                    PrefsHelper.put("ACCOUNT_BALANCE", "");
                    PrefsHelper.put("ACCOUNT_ECARD_NUMBER", "");
                    PrefsHelper.put("ACCOUNT_PAYMENT_MODE", "");
                    PrefsHelper.put("ACCOUNT_AGENT_CHANNEL", "");

                    updateAccountView();
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(String code, String msg, Object body) {
                    // The body is cast to AccountInfoBody, and its four fields are written to the
                    // same keys the offline branch reads, so the next offline load repeats this
                    // data.
                    accountInfo = (AccountInfoBody) body;
                    PrefsHelper.put("ACCOUNT_BALANCE", accountInfo.getBalance());
                    PrefsHelper.put("ACCOUNT_ECARD_NUMBER", accountInfo.getCodeUserId());
                    PrefsHelper.put("ACCOUNT_PAYMENT_MODE", accountInfo.getPayConf());
                    PrefsHelper.put("ACCOUNT_AGENT_CHANNEL", accountInfo.getAgentChannel());

                    updateAccountView();
                    mLoadingDialog.dismiss();
                }
            });
        } else {
            // Offline values are whatever the last online load stored, or empty strings if nothing
            // was stored. Until a fetch succeeds, the balance is not animated and the payment
            // method reads as unknown.
            accountInfo = new AccountInfoBody();
            accountInfo.setCodeUserId((String) PrefsHelper.get("ACCOUNT_ECARD_NUMBER", ""));
            accountInfo.setBalance((String) PrefsHelper.get("ACCOUNT_BALANCE", ""));
            accountInfo.setPayConf((String) PrefsHelper.get("ACCOUNT_PAYMENT_MODE", ""));
            accountInfo.setAgentChannel((String) PrefsHelper.get("ACCOUNT_AGENT_CHANNEL", ""));

            updateAccountView();
        }
    }

    /**
     * Wrapping the work in runOnUiThread lets this method be called from the SDK callbacks as well
     * as from the UI thread; views are touched only inside the posted Runnable.
     */
    private void updateAccountView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 更新金额
                final DecimalFormat formatter = new DecimalFormat("0.00");
                // The balance counts up from 0 to its value over 1000 ms with deceleration, and
                // each frame is formatted to two decimals, so a balance of 12.5 ends on 12.50. A
                // balance string that is not a number makes parseFloat throw. An empty one skips
                // the animation and leaves the old text in place.
                if (!TextUtils.isEmpty(accountInfo.getBalance())) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(accountInfo.getBalance()));
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames that run while moneyText is unset are only logged.
                            if (moneyText != null) {
                                moneyText.setText(formatter.format((float) animation.getAnimatedValue()));
                            } else {
                                DebugLog.log("值动画：", "----------------------空指针问题");
                            }
                        }
                    });
                    animator.setInterpolator(new DecelerateInterpolator()); //设置减速插值器，非线性
                    animator.setDuration(1000);
                    animator.start();
                }

                // 更新手机号为昵称
                telText.setText(nickname);
                // 加载实名状态
                if ("1".equals(realNameStatus)) {
                    // Only the exact string 1 counts as verified; the default 0 and any other
                    // value show the not-verified icon.
                    realNameImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_real_ok));
                } else {
                    realNameImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_real_no));
                }

                // 更改支付方式
                if ("0".equals(accountInfo.getPayConf())) {
                    // Payment codes map to labels: 0 is card balance, 1 is Alipay, 2 is WeChat and
                    // 6 is bank card. Anything else, including an empty cached value, shows the
                    // unknown-method label.
                    paymentText.setText("卡片余额");
                } else if ("1".equals(accountInfo.getPayConf())) {
                    paymentText.setText("支付宝");
                } else if ("2".equals(accountInfo.getPayConf())) {
                    paymentText.setText("微信");
                } else if ("6".equals(accountInfo.getPayConf())) {
                    paymentText.setText("银行卡支付");
                } else {
                    paymentText.setText("未知支付方式");
                }
            }
        });
    }

    /*
     * 显示联系客服dialog
     * */
    private void showContactDialog() {
        // The dialog is shown before its listener is set. Both call actions open the dialer with
        // the same prefilled number rather than placing a call, and cancel does nothing.
        ContactServiceDialog contactServiceDialog = new ContactServiceDialog(mActivity);
        contactServiceDialog.show();
        contactServiceDialog.setListener(new ContactServiceDialog.ContactActionListener() {
            @Override
            public void onServiceCall() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "010-12345678"));
                MinePageFragment.this.startActivity(intent);
            }

            @Override
            public void onHireCall() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "010-12345678"));
                MinePageFragment.this.startActivity(intent);
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Payment setup, recharge, order record and withdraw are blocked with a toast when there is no
     * network. Settings, personal info, help center and contact all work offline.
     */
    @OnClick({R.id.include_title_next, R.id.mine_user_info_ll, R.id.mine_payment_config_ll, R.id.mine_recharge_btn, R.id.mine_order_record_ll, R.id.mine_contact_help_ll, R.id.mine_help_center_ll, R.id.mine_withdraw_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_next: // 前往菜单设置
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.mine_user_info_ll: // 前往个人信息修改
                startActivity(new Intent(mActivity, PersonalSettingActivity.class));
                break;
            case R.id.mine_payment_config_ll: // 支付方式设置
                if (NetworkUtils.isNetworkAvailable()) {
                    startActivity(new Intent(mActivity, AccountChannelOpenActivity.class));
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;
            case R.id.mine_recharge_btn: // 前往卡片充值
                if (NetworkUtils.isNetworkAvailable()) {
                    startActivity(new Intent(mActivity, AccountBalanceRechargeActivity.class));
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;
            case R.id.mine_order_record_ll: // 前往订单记录
                if (NetworkUtils.isNetworkAvailable()) {
                    startActivity(new Intent(mActivity, PersonalOrederRecordActivity.class));
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;
            case R.id.mine_contact_help_ll: // 联系客服 / 协助
                showContactDialog();
                break;
            case R.id.mine_help_center_ll: // 帮助中心
                startActivity(new Intent(mActivity, PersonalHelpCenterActivity.class));
                break;
            case R.id.mine_withdraw_btn: // 卡片提现
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(mActivity, AccountBalanceWithdrawActivity.class);
                    // The balance extra is the raw string from accountInfo, which is empty after
                    // an offline load with no cached data.
                    intent.putExtra("balance", accountInfo.getBalance());
                    startActivity(intent);
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
                break;
            default:
                break;
        }
    }
}
