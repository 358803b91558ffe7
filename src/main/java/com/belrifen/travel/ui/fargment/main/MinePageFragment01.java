/*
 * Shows the user's account page: balance, nickname, real-name badge, payment method and a
 * swipeable pager of transit cards, plus buttons that open related screens. initData looks up the
 * views and gets the account service, user id and card adapter, and every onResume then reads
 * cached preferences and calls loadAccountInfo and loadTcardList. Account results reach the views
 * through refreshAccountView on the UI thread. Card-list results are posted to a Handler that runs
 * setupTcardPager, which rebuilds the pager from the shared tcardList. When offline, both paths
 * fall back to values cached in PrefsHelper or already in memory, and most navigation actions show
 * a toast instead.
 */
package com.belrifen.travel.ui.fargment.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.travel.R;
import com.belrifen.travel.cardpager.CardScaleListener;
import com.belrifen.travel.cardpager.CardPagerAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.account.AccountBalanceRechargeActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceWithdrawActivity;
import com.belrifen.travel.ui.activity.account.AccountChannelOpenActivity;
import com.belrifen.travel.ui.activity.personal.PersonalHelpCenterActivity;
import com.belrifen.travel.ui.activity.personal.PersonalSettingActivity;
import com.belrifen.travel.ui.activity.personal.PersonalTcardDetailActivity;
import com.belrifen.travel.ui.activity.riding.TcardAddListActivity;
import com.belrifen.travel.ui.activity.riding.TcardListActivity;
import com.belrifen.travel.ui.activity.setting.SettingActivity;
import com.belrifen.travel.widget.dialog.ContactServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * mActivity, mRootView and mLoadingDialog are not declared here, so they come from BaseFragment;
 * click handling for onClick is wired by MinePageFragment01_ViewBinding.
 */
public class MinePageFragment01 extends BaseFragment {

    /**
     * Title bar views, looked up in initData; of these, only titleText gets content here, from the
     * "title" argument.
     */
    TextView titleText;
    LinearLayout titleBackLayout;
    TextView titleBackText;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    private TextView moneyText;
    private TextView telText;
    private TextView paymentText;
    private ImageView realNameImage;
    private ViewPager tcardPager;
    private TextView tcardCountText;
    private CardPagerAdapter tcardAdapter;
    private CardScaleListener pageTransformer;

    /**
     * Obtained from AppContext in initData; both the account request and the card-list request go
     * through it, so initData must run before onResume.
     */
    private AccountCode accountCode;
    private String userId;
    /**
     * Replaced on every load, whether from the network, from defaults on failure or from the
     * cache; refreshAccountView reads only this object.
     */
    private AccountInfoBody accountInfo;
    /**
     * Pager position chosen by setupTcardPager; reset to 0 on each rebuild.
     */
    private int selectedTcardIndex = 0;
    /**
     * Shared by the card-list callback, the adapter and the order-record click; it is cleared and
     * refilled in place, never reassigned, so the adapter and callbacks keep seeing the same list.
     */
    private List<TcardListBody> tcardList = new ArrayList<>();
    private String realNameStatus;
    private String nickname;

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_mine_page01;
    }

    /**
     * 加载账户信息，无网络时读取本地缓存
     */
    private void loadAccountInfo() {
        // The default "0" means a missing cache entry counts as not verified; only "1" shows the
        // verified badge.
        realNameStatus = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        nickname = (String) PrefsHelper.get("LOGIN_USER_NICKNAME", "Rider");
        // A stored empty nickname is treated the same as a missing one.
        if ("".equals(nickname)) {
            nickname = "Rider";
        }
        if (NetworkUtils.isNetworkAvailable()) {
            // The loading dialog is shown only on the online path, and each of the two callbacks
            // dismisses it.
            mLoadingDialog.show();
            String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
            accountCode.getAccountInfo(userId, cityCode, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    DebugLog.log("MinePageFragment01.class", code + "  -  " + msg);
                    // 请求失败时使用默认账户信息并清空缓存
                    accountInfo = new AccountInfoBody();
                    accountInfo.setCodeUserId("123456789123456");
                    accountInfo.setBalance("0.00");
                    accountInfo.setPayConf("0");
                    accountInfo.setAgentChannel("0");

                    PrefsHelper.put("ACCOUNT_BALANCE", "");
                    PrefsHelper.put("ACCOUNT_ECARD_NUMBER", "");
                    PrefsHelper.put("ACCOUNT_PAYMENT_MODE", "");
                    PrefsHelper.put("ACCOUNT_AGENT_CHANNEL", "");

                    refreshAccountView();
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(String code, String msg, Object data) {
                    // Each field is cached here so that the offline branch below can rebuild the
                    // same view without a request.
                    accountInfo = (AccountInfoBody) data;
                    PrefsHelper.put("ACCOUNT_BALANCE", accountInfo.getBalance());
                    PrefsHelper.put("ACCOUNT_ECARD_NUMBER", accountInfo.getCodeUserId());
                    PrefsHelper.put("ACCOUNT_PAYMENT_MODE", accountInfo.getPayConf());
                    PrefsHelper.put("ACCOUNT_AGENT_CHANNEL", accountInfo.getAgentChannel());
                    refreshAccountView();
                    mLoadingDialog.dismiss();
                }
            });
        } else {
            // Offline rebuild from the cache; missing keys give empty strings, so the balance
            // animation is skipped and the payment label falls to the unknown case.
            accountInfo = new AccountInfoBody();
            accountInfo.setCodeUserId((String) PrefsHelper.get("ACCOUNT_ECARD_NUMBER", ""));
            accountInfo.setBalance((String) PrefsHelper.get("ACCOUNT_BALANCE", ""));
            accountInfo.setPayConf((String) PrefsHelper.get("ACCOUNT_PAYMENT_MODE", ""));
            accountInfo.setAgentChannel((String) PrefsHelper.get("ACCOUNT_AGENT_CHANNEL", ""));

            refreshAccountView();
        }
    }

    /**
     * 刷新界面信息
     */
    private void refreshAccountView() {
        // Posted with runOnUiThread so the views are updated on the main thread, whatever thread
        // the account listener calls back on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // An empty balance leaves moneyText showing whatever it showed before.
                if (!TextUtils.isEmpty(accountInfo.getBalance())){
                    // Counts up from 0 to the balance; for example, "12.5" runs through values
                    // such as 6.3 to 12.5 over 1000 ms, shown as "12.50" at the end.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(accountInfo.getBalance()));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // When moneyText is null, the frame is only logged and nothing is
                            // drawn.
                            if (moneyText!=null){
                                moneyText.setText(decimalFormat.format((float) animation.getAnimatedValue()));
                            }else {
                                DebugLog.log("值动画：","----------------------空指针问题");
                            }
                        }
                    });
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                }
                telText.setText(nickname);
                if ("1".equals(realNameStatus)) {
                    realNameImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_real_ok));
                } else {
                    realNameImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_real_no));
                }
                // Codes "0", "1", "2" and "6" each map to a fixed label; any other value,
                // including empty or null, shows the unknown-method label.
                if ("0".equals(accountInfo.getPayConf())) {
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

    @Override
    public void onResume() {
        super.onResume();
        // cityCode must be read before loadTcardList, because setupTcardPager compares each card's
        // org code against it.
        realNameStatusCache = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        // Both loads repeat on every resume, so returning from a recharge or card screen shows
        // fresh data when online.
        loadAccountInfo();
        loadTcardList();
    }

    /**
     * 页面初始化处理
     *
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing FLAG_SECURE lets this window's content appear in screenshots and the
        // recent-apps preview.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        titleText = (TextView) mRootView.findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_back);
        titleBackText = (TextView) mRootView.findViewById(R.id.include_title_back_text);
        titleNextLayout = (LinearLayout) mRootView.findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) mRootView.findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) mRootView.findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) mRootView.findViewById(R.id.include_title_next_img);
        moneyText = (TextView) mRootView.findViewById(R.id.mine_money_tv);
        telText = (TextView) mRootView.findViewById(R.id.mine_tel_tv);
        paymentText = (TextView) mRootView.findViewById(R.id.mine_current_payment_tv);
        realNameImage = (ImageView) mRootView.findViewById(R.id.mine_real_iv);
        tcardPager = (ViewPager) mRootView.findViewById(R.id.mine_tcard_vp);
        tcardCountText = (TextView) mRootView.findViewById(R.id.mine_tcard_num);
        // getArguments() must be non-null and carry "title"; otherwise this call throws.
        String title = getArguments().getString("title");
        titleText.setText(title);
        // An empty default is used when no user id is stored; it is passed unchanged to both
        // requests.
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        accountCode = AppContext.getInstance().getAccountCode();
        // Created once and reused by every setupTcardPager call, which refills it with setCards.
        tcardAdapter = new CardPagerAdapter(mActivity);
    }

    private String realNameStatusCache;
    /**
     * City code read in onResume; setupTcardPager uses it to pick the card to show first, and
     * calling equals on it assumes onResume has already set it.
     */
    private String cityCode;
    /**
     * 加载交通卡列表
     */
    private void loadTcardList() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The user id and the literal "1" are passed as given; the result arrives in the
            // listener below.
            accountCode.getTcardList(userId, "1", new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String msg) {
                    // On failure, tcardList is left as it was, but a rebuild is still posted, so
                    // the pager shows the previous cards.
                    DebugLog.log("MinePageFragment01.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String code, String msg, Object data) {
                    DebugLog.log("MinePageFragment01.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                    TcardListVo tcardListVo = (TcardListVo) data;
                    // Clearing first keeps repeated resumes from appending duplicate cards; a null
                    // or empty response leaves the list empty.
                    tcardList.clear();
                    if (tcardListVo != null && tcardListVo.getBody().size() > 0) {
                        tcardList.addAll(tcardListVo.getBody());
                    }

                    // Message what 0 goes to handler, which runs setupTcardPager on the handler's
                    // thread rather than on the listener's thread.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
        } else {
            // Offline, the pager is rebuilt at once from whatever tcardList already holds, which
            // may be empty.
            setupTcardPager();
        }
    }

    /**
     * 更新交通卡页面数据
     */
    private void setupTcardPager() {
        //页面adapter
        tcardList.remove(null);
        // The remove(null) above drops only the first null entry, if there is one; the adapter is
        // then handed the same list instance.
        tcardAdapter.notifyDataSetChanged();
        tcardAdapter.setCards(tcardList);
        //添加ViewPager切换动画
        tcardPager.clearOnPageChangeListeners();
        // A new scale transformer is built for each rebuild; the old page-change listeners were
        // cleared just before, so the listener added at the end does not pile up across resumes.
        pageTransformer = new CardScaleListener(tcardPager, tcardAdapter);
        pageTransformer.setEnlarged(true);
        // The adapter calls these back for its add-card slot and for a card's tap, recharge and
        // withdraw actions.
        tcardAdapter.setListener(new CardPagerAdapter.Listener() {
            @Override
            public void onNoCardClick() {
                // Adding a card needs the network; opening a card's detail below does not check
                // it.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (ClickUtil.canClick()) {
                        Intent intent = new Intent(mActivity, TcardAddListActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
            }

            @Override
            public void onCardClick(TcardListBody tcard) {
                if (ClickUtil.canClick()) {
                    Intent intent = new Intent(mActivity, PersonalTcardDetailActivity.class);
                    intent.putExtra("TcardName", tcard.getCardName());
                    intent.putExtra("OrgCode", tcard.getOrgCode());
                    intent.putExtra("TcardNo", tcard.getOpenId());
                    intent.putExtra("TcardBg", tcard.getBackPic());
                    startActivity(intent);
                }
            }

            @Override
            public void onRechargeClick(TcardListBody tcard) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (ClickUtil.canClick()) {
                        Intent intent = new Intent(mActivity, AccountBalanceRechargeActivity.class);
                        intent.putExtra("TcardName", tcard.getCardName());
                        intent.putExtra("OrgCode", tcard.getOrgCode());
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show("当前网络连接异常, 无法使用该功能");
                }
            }

            @Override
            public void onWithdrawClick(TcardListBody tcard) {
                // Here the click check comes before the network check, the reverse of the recharge
                // callback above.
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountBalanceWithdrawActivity.class);
                        intent.putExtra("TcardName", tcard.getCardName());
                        intent.putExtra("OrgCode", tcard.getOrgCode());
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
            }
        });
        tcardPager.setAdapter(tcardAdapter);
        tcardPager.setPageTransformer(false, pageTransformer);
        // Keeps up to three pages on each side of the current one alive.
        tcardPager.setOffscreenPageLimit(3);

        //选中与当前城市编码匹配的交通卡
        selectedTcardIndex = 0;
        // No break, so the last card whose org code matches wins; for org codes [A, B, A] and
        // cityCode A, the index is 2. With no match, the first page stays selected.
        for (int i = 0; i < tcardList.size(); i++) {
            if (tcardList.get(i) != null && cityCode.equals(tcardList.get(i).getOrgCode())) {
                selectedTcardIndex = i;
            }
        }
        //列表仅有一项且为空（添加按钮）时只显示标题
        if (tcardList.size() == 1 && tcardList.get(0) == null) {
            // A list whose only entry is null has no cards to count, so only the plain title is
            // shown.
            tcardCountText.setText("交通卡");
        } else {
            tcardPager.setCurrentItem(selectedTcardIndex);
            // The count leaves out the last entry; for example, with 4 entries and index 1, the
            // text reads "（2/3）".
            tcardCountText.setText("交通卡（" + (selectedTcardIndex + 1) + "/" + (tcardList.size() - 1) + "）");
        }

        //ViewPager滑动切换监听
        tcardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page shows the plain title; any other page shows its 1-based
                // position out of size minus 1, matching the initial text.
                if (position == tcardList.size() - 1) {
                    tcardCountText.setText("交通卡");
                } else {
                    tcardCountText.setText("交通卡（" + (position + 1) + "/" + (tcardList.size() - 1) + "）");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * These ids are the same nine that MinePageFragment01_ViewBinding attaches click listeners to;
     * each case below first requires ClickUtil.canClick() to return true.
     */
    @OnClick({R.id.mine_user_info_ll, R.id.mine_help_center_ll, R.id.mine_payment_config_ll, R.id.mine_contact_help_ll,
            R.id.mine_recharge_btn, R.id.mine_order_record_ll, R.id.mine_withdraw_btn, R.id.mine_setting_ll, R.id.mine_tcard_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_contact_help_ll:
                if (ClickUtil.canClick()) {
                    showContactDialog();
                }
                break;
            case R.id.mine_help_center_ll:
                if (ClickUtil.canClick()) {
                    Intent intent = new Intent(mActivity, PersonalHelpCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_order_record_ll:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, PersonalTcardDetailActivity.class);
                        // Uses the card at the pager's current position; with an empty list, or a
                        // null entry there, the detail screen opens with no extras.
                        TcardListBody tcard = tcardList.isEmpty() ? null : tcardList.get(tcardPager.getCurrentItem());
                        if (tcard != null) {
                            intent.putExtra("TcardName", tcard.getCardName());
                            intent.putExtra("OrgCode", tcard.getOrgCode());
                            intent.putExtra("TcardNo", tcard.getOpenId());
                            intent.putExtra("TcardBg", tcard.getBackPic());
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.mine_payment_config_ll:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountChannelOpenActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.mine_recharge_btn:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountBalanceRechargeActivity.class);
                        // The header recharge and withdraw buttons use the cached riding city name
                        // and code instead of a selected card.
                        intent.putExtra("TcardName", (String) PrefsHelper.get("RIDING_CITY_NAME", ""));
                        intent.putExtra("OrgCode", (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000"));
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.mine_setting_ll:
                if (ClickUtil.canClick()) {
                    Intent intent = new Intent(mActivity, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_tcard_ll:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, TcardListActivity.class);
                        // Passes type "1" to the card list screen, the same literal that
                        // loadTcardList sends with its request.
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.mine_user_info_ll:
                if (ClickUtil.canClick()) {
                    Intent intent = new Intent(mActivity, PersonalSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_withdraw_btn:
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        Intent intent = new Intent(mActivity, AccountBalanceWithdrawActivity.class);
                        intent.putExtra("TcardName", (String) PrefsHelper.get("RIDING_CITY_NAME", ""));
                        intent.putExtra("OrgCode", (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000"));
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
        }
    }

    private void showContactDialog() {
        // The listener is set after show(); its callbacks only run on user action, so this order
        // works.
        ContactServiceDialog dialog = new ContactServiceDialog(mActivity);
        dialog.show();
        dialog.setListener(new ContactServiceDialog.ContactActionListener() {
            @Override
            public void onServiceCall() {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:010-12345678"));
                startActivity(intent);
            }

            @Override
            public void onHireCall() {
                // Same action and number as the service call above.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:010-12345678"));
                startActivity(intent);
            }

            // Does nothing, so dismissing the dialog is left to the dialog itself.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Created during field initialization, so it uses the Looper of the thread that constructs the
     * fragment; setupTcardPager runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setupTcardPager();
                    break;
            }
            // Every message counts as handled; only what 0 does anything.
            return true;
        }
    });

}
