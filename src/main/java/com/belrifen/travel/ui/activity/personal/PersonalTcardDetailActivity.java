/*
 * Shows one transit card's balance and its two paged record lists, consumption and recharge, with
 * two tabs that switch between them. Each resume reloads the balance through the account SDK, then
 * calls refreshTabs, which styles the tabs, resets paging to page 1, loads the first page of the
 * active list and binds the pull-down and pull-up handlers for that list. loadTransactions picks
 * the SDK call from recordType and fills the matching list. Its callbacks then hand off to
 * updateViewState and loadListPage, which switch the visible layout and refresh the adapter on the
 * UI thread. recordType and pageNo are shared by all these steps; each request keeps its own copy
 * of recordType, so a reply for a tab that is no longer selected changes neither the visible
 * layout nor pageNo. The SDK calls depend on accountCode, userId and orgCode, which init sets.
 */
package com.belrifen.travel.ui.activity.personal;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.BalanceDetailBody;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.BalanceDetailAdapter;
import com.belrifen.travel.adapter.PaymentOrderAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.account.AccountBalanceDetailActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceRechargeActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceWithdrawTestActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderDetailActivity;
import com.belrifen.travel.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看交通卡账户记录
 */
public class PersonalTcardDetailActivity extends BaseActivity {

    // 头布局标题
    TextView titleView;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    LinearLayout noDataLayout;
    // 交易记录
    TextView consumptionTab;
    TextView rechargeTab;
    RefreshLayout orderRefreshLayout;
    private PaymentOrderAdapter orderAdapter;
    ListView orderListView;
    RefreshLayout rechargeRefreshLayout;
    private BalanceDetailAdapter rechargeAdapter;
    ListView rechargeListView;
    // 交通卡头部信息
    TextView balanceText;
    TextView rechargeText;
    TextView withdrawText;
    TextView nameText;
    TextView numberText;
    ImageView backgroundImage;

    /**
     * Selects the active list: "0" is consumption records and "1" is recharge records; every
     * branch below tests against these two strings.
     */
    private String recordType = "0";
    private String tcardName;
    private String orgCode;
    private String tcardNo;
    private String tcardBg;
    private String userId;
    private String realNameStatus;
    // 列表变量
    private List<BalanceDetailInfo> rechargeList = new ArrayList<>();
    private List<PaymentOrderInfo> orderList = new ArrayList<>();
    /**
     * One-based number of the last page requested for the active tab; it goes up by one on pull-up
     * and goes back down when that page comes back empty or fails.
     */
    private int pageNo = 1;
    /**
     * Sent to the SDK as a string, so each page asks for up to 10 records.
     */
    private String pageSize = "10";
    private AccountCode accountCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_personal_tcard_detail;
    }

    @Override
    protected void onResumeMethod() {
        // Each time the screen comes back, the balance and the first page of the active tab are
        // fetched again, so data changed on the recharge or withdraw screens shows up.
        realNameStatus = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        loadAccountInfo();
        refreshTabs();
    }

    @Override
    protected void onPauseMethod() {
    }

    @OnClick({R.id.include_title_back, R.id.personal_consumption_record_tv, R.id.personal_recharge_record_tv,
            R.id.tcard_detail_recharge_tv, R.id.tcard_detail_withdraw_tv})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.include_title_back:
                // 返回
                finish();
                break;
            case R.id.personal_consumption_record_tv:
                // 切换消费记录
                if (ClickUtil.canClick()) {
                    // Switching tabs restarts paging at page 1; refreshTabs then hides the other
                    // list once the reply for this tab arrives.
                    recordType = "0";
                    pageNo = 1;
                    // Stops a spinner that may still be running on the list being switched to,
                    // because a refresh reply for another tab is ignored by updateViewState.
                    orderRefreshLayout.setRefreshing(false);
                    refreshTabs();
                }
                break;
            case R.id.personal_recharge_record_tv:
                // 切换充值记录
                if (ClickUtil.canClick()) {
                    recordType = "1";
                    pageNo = 1;
                    rechargeRefreshLayout.setRefreshing(false);
                    refreshTabs();
                }
                break;
            case R.id.tcard_detail_recharge_tv:
                // 充值
                if (ClickUtil.canClick()) {
                    // Recharge and withdraw both open a new screen for the same card, passing its
                    // name and organisation code as extras, and only do so while a network is
                    // available; otherwise a toast is shown and nothing opens.
                    if (NetworkUtils.isNetworkAvailable()) {
                        intent = new Intent(this, AccountBalanceRechargeActivity.class);
                        intent.putExtra("TcardName", tcardName);
                        intent.putExtra("OrgCode", orgCode);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
            case R.id.tcard_detail_withdraw_tv:
                // 提现
                if (ClickUtil.canClick()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        intent = new Intent(this, AccountBalanceWithdrawTestActivity.class);
                        intent.putExtra("TcardName", tcardName);
                        intent.putExtra("OrgCode", orgCode);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;
        }
    }

    @Override
    protected void init() {
        // 绑定控件
        titleView = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        noDataLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
        consumptionTab = (TextView) findViewById(R.id.personal_consumption_record_tv);
        rechargeTab = (TextView) findViewById(R.id.personal_recharge_record_tv);
        orderRefreshLayout = (RefreshLayout) findViewById(R.id.personal_order_detail_rl);
        orderListView = (ListView) findViewById(R.id.personal_order_detail_lv);
        rechargeRefreshLayout = (RefreshLayout) findViewById(R.id.personal_recharge_detail_rl);
        rechargeListView = (ListView) findViewById(R.id.personal_recharge_detail_lv);
        balanceText = (TextView) findViewById(R.id.tcard_detail_balance_tv);
        rechargeText = (TextView) findViewById(R.id.tcard_detail_recharge_tv);
        withdrawText = (TextView) findViewById(R.id.tcard_detail_withdraw_tv);
        nameText = (TextView) findViewById(R.id.tcard_detail_name_tv);
        numberText = (TextView) findViewById(R.id.tcard_detail_no_tv);
        backgroundImage = (ImageView) findViewById(R.id.tcard_detail_bg_iv);
        // 取出数据
        tcardName = getIntent().getStringExtra("TcardName");
        orgCode = getIntent().getStringExtra("OrgCode");
        tcardNo = getIntent().getStringExtra("TcardNo");
        tcardBg = getIntent().getStringExtra("TcardBg");
        // 设置头部标题
        titleView.setText(tcardName + "详细");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // 设置交通卡信息
        nameText.setText(tcardName);
        numberText.setText("No." + tcardNo);
        // Glide shows the default card image until the background URL has loaded.
        Glide.with(this)
                .load(tcardBg)
                .placeholder(R.drawable.img_tcard_default_bg)
                .into(backgroundImage);
        // 设置下拉刷新的颜色值
        orderRefreshLayout.setColorSchemeResources(R.color.theme_blue);
        rechargeRefreshLayout.setColorSchemeResources(R.color.theme_blue);
        // 初始化账户SDK
        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    /**
     * 加载数据
     */
    private void loadAccountInfo() {
        // The result arrives in a listener, which may run off the main thread, so the balance is
        // set through runOnUiThread; on failure the error is only logged and the old balance text
        // stays.
        accountCode.getAccountInfo(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String resultCode, String resultMessage, Object resultObject) {
                // 成功
                final AccountInfoBody body = (AccountInfoBody) resultObject;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        balanceText.setText(body.getBalance());
                    }
                });
            }

            @Override
            public void onFail(String resultCode, String resultMessage) {
                // 失败
                DebugLog.log("PersonalTcardDetailActivity.class", resultCode + "  -  " + resultMessage);
            }
        });
    }

    /**
     * 加载处理列表页面
     *
     * @param recordType 记录类型
     * @param loadType   刷新方式
     */
    private void loadListPage(final String recordType, final int loadType) {
        // Always runs on the UI thread because it is called from SDK callbacks. loadType 0 builds
        // a new adapter over the shared list; 1 and 2 only tell the existing adapter the list
        // changed and stop the matching spinner (refresh) or footer (load more). Cases 1 and 2
        // reuse the adapter built by an earlier type 0 load for the same tab.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(recordType)) {
                    switch (loadType) {
                        case 0:
                            // 首次加载
                            if (orderList != null) {
                                // The adapter wraps the same list object that loadTransactions
                                // clears and appends to, so later notifyDataSetChanged calls see
                                // the new rows.
                                orderAdapter = new PaymentOrderAdapter(PersonalTcardDetailActivity.this, orderList);
                                orderListView.setAdapter(orderAdapter);
                                orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (ClickUtil.canClick()) {
                                            Intent intent = new Intent(PersonalTcardDetailActivity.this, AccountPaymentOrderDetailActivity.class);
                                            // The row is read from orderList at click time, so
                                            // position i indexes the list as it is now, including
                                            // pages appended since the adapter was built.
                                            intent.putExtra("tranSno", orderList.get(i).getTranSno());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                            break;
                        case 1:
                            // 下拉刷新
                            orderAdapter.notifyDataSetChanged();
                            orderRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            // 上拉加载更多
                            orderAdapter.notifyDataSetChanged();
                            orderRefreshLayout.setLoading(false);
                            break;
                    }
                } else {
                    switch (loadType) {
                        case 0:
                            // 首次加载
                            if (rechargeList != null) {
                                rechargeAdapter = new BalanceDetailAdapter(PersonalTcardDetailActivity.this, rechargeList);
                                rechargeListView.setAdapter(rechargeAdapter);
                                rechargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (ClickUtil.canClick()) {
                                            Intent intent = new Intent(PersonalTcardDetailActivity.this, AccountBalanceDetailActivity.class);
                                            // The recharge detail screen gets every field of the
                                            // clicked record as a separate extra rather than a
                                            // single id.
                                            intent.putExtra("status", rechargeList.get(i).getOrderStat());
                                            intent.putExtra("money", rechargeList.get(i).getTranAmtYuan());
                                            intent.putExtra("mode", rechargeList.get(i).getPayChannel());
                                            intent.putExtra("type", rechargeList.get(i).getRefundFlag());
                                            intent.putExtra("date", rechargeList.get(i).getCreateTime());
                                            intent.putExtra("number", rechargeList.get(i).getOrderNo());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                            break;
                        case 1:
                            // 下拉刷新
                            rechargeAdapter.notifyDataSetChanged();
                            rechargeRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            // 上拉加载更多
                            rechargeAdapter.notifyDataSetChanged();
                            rechargeRefreshLayout.setLoading(false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 刷新界面状态
     *
     * @param recordType 记录类型
     * @param stateType  状态类型
     */
    private void updateViewState(final String recordType, final String stateType) {
        // stateType "0" hides the active list and shows the empty view, "1" shows the active list
        // and hides the empty view, and "2" only shows a toast that there is no more data. In
        // every case the other tab's layout is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply for a tab the user has already left is dropped here, so it cannot hide
                // the list that is now on screen.
                if (!recordType.equals(PersonalTcardDetailActivity.this.recordType)) {
                    // 另一选项卡的回复不改界面
                    return;
                }
                if ("0".equals(recordType)) {
                    // 消费记录
                    rechargeRefreshLayout.setVisibility(View.GONE);
                    if ("0".equals(stateType)) {
                        orderRefreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(stateType)) {
                        orderRefreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else if ("2".equals(stateType)) {
                        ToastUtil.show("已无更多数据");
                    }
                } else if ("1".equals(recordType)) {
                    // 充值记录
                    orderRefreshLayout.setVisibility(View.GONE);
                    if ("0".equals(stateType)) {
                        rechargeRefreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(stateType)) {
                        rechargeRefreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else if ("2".equals(stateType)) {
                        ToastUtil.show("已无更多数据");
                    }
                }
            }
        });
    }

    /**
     * 加载列表数据
     *
     * @param pageNo   页码
     * @param pageSize 条数
     * @param loadType 刷新方式
     */
    private void loadTransactions(String pageNo, String pageSize, final int loadType) {
        // recordType is copied when the request starts, and every callback below uses this copy. A
        // reply is then filed under the tab that asked for it even if the user switched tabs while
        // it was in flight.
        final String recordType = this.recordType;
        if (loadType == 0) {
            // Only the first load (loadType 0) opens the loading dialog; pull-down and pull-up use
            // the list's own spinner, but every callback still dismisses the dialog.
            mLoadingDialog.show();
        }
        if ("0".equals(recordType)) {
            // 消费记录
            accountCode.getTransactionList(userId, orgCode, pageNo, pageSize, null, null, null, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resultCode, String resultMessage, Object resultObject) {
                    // 成功
                    DebugLog.log("PersonalTcardDetailActivity.class", resultCode + "  -  " + resultMessage);
                    PaymentOrderBody body = (PaymentOrderBody) resultObject;
                    // The list is shown first; if the page turns out empty on a first load or
                    // refresh, the later "0" call, queued after this one on the UI thread,
                    // replaces it with the empty view.
                    updateViewState(recordType, "1");
                    if (body.getTranInfos().size() == 0) {
                        // 无数据
                        if (loadType == 0 || loadType == 1) {
                            // 无数据状态
                            updateViewState(recordType, "0");
                        } else {
                            // 已无更多数据
                            updateViewState(recordType, "2");
                            // Example: on a pull-up pageNo goes from 2 to 3; if page 3 is empty,
                            // pageNo goes back to 2 so the next pull-up asks for page 3 again. The
                            // check stops a late reply from changing the page count of the tab the
                            // user switched to.
                            if (recordType.equals(PersonalTcardDetailActivity.this.recordType)) {
                                PersonalTcardDetailActivity.this.pageNo--;
                            }
                        }
                    } else {
                        // 有数据需要刷新
                        if (loadType == 0 || loadType == 1) {
                            // A first load or refresh replaces the list, while a pull-up (loadType
                            // 2) appends the new page to what is already shown.
                            orderList.clear();
                        }
                        orderList.addAll(body.getTranInfos());
                    }
                    loadListPage(recordType, loadType);
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFail(String resultCode, String resultMessage) {
                    // 失败
                    DebugLog.log("PersonalTcardDetailActivity.class", resultCode + "  -  " + resultMessage);
                    // A failed first load shows the empty view; a failed pull-up undoes its page
                    // increment. A failed refresh keeps the old rows, and loadListPage still runs
                    // so the spinner stops.
                    if (loadType == 0) {
                        updateViewState(recordType, "0");
                    } else if (loadType == 2 && recordType.equals(PersonalTcardDetailActivity.this.recordType)) {
                        PersonalTcardDetailActivity.this.pageNo--;
                    }
                    loadListPage(recordType, loadType);
                    mLoadingDialog.dismiss();
                }
            });
        } else {
            // 充值记录
            accountCode.getBalanceDetailList(userId, orgCode, pageNo, pageSize, null, null, null, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resultCode, String resultMessage, Object resultObject) {
                    // 成功
                    DebugLog.log("PersonalTcardDetailActivity.class", resultCode + "  -  " + resultMessage);
                    BalanceDetailBody body = (BalanceDetailBody) resultObject;
                    updateViewState(recordType, "1");
                    // Same flow as the consumption branch, but against the recharge list, adapter
                    // and layout.
                    if (body.getRechargeInfos().size() == 0) {
                        // 无数据
                        if (loadType == 0 || loadType == 1) {
                            // 无数据状态
                            updateViewState(recordType, "0");
                        } else {
                            // 已无更多数据
                            updateViewState(recordType, "2");
                            if (recordType.equals(PersonalTcardDetailActivity.this.recordType)) {
                                PersonalTcardDetailActivity.this.pageNo--;
                            }
                        }
                    } else {
                        // 有数据需要刷新
                        if (loadType == 0 || loadType == 1) {
                            rechargeList.clear();
                        }
                        rechargeList.addAll(body.getRechargeInfos());
                    }
                    loadListPage(recordType, loadType);
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFail(String resultCode, String resultMessage) {
                    // 失败
                    DebugLog.log("PersonalTcardDetailActivity.class", resultCode + "  -  " + resultMessage);
                    if (loadType == 0) {
                        updateViewState(recordType, "0");
                    } else if (loadType == 2 && recordType.equals(PersonalTcardDetailActivity.this.recordType)) {
                        PersonalTcardDetailActivity.this.pageNo--;
                    }
                    loadListPage(recordType, loadType);
                    mLoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 切换选项卡
     */
    private void refreshTabs() {
        // The dialog is opened here and again inside loadTransactions for loadType 0; each success
        // or failure callback calls dismiss once.
        mLoadingDialog.show();
        if ("0".equals(recordType)) {
            consumptionTab.setBackgroundResource(R.drawable.shape_bg_blue_left);
            consumptionTab.setTextColor(getResources().getColor(R.color.theme_text_white));
            rechargeTab.setBackgroundResource(R.drawable.shape_bg_gray_right);
            rechargeTab.setTextColor(getResources().getColor(R.color.theme_black));
        } else {
            consumptionTab.setBackgroundResource(R.drawable.shape_bg_gray_left);
            consumptionTab.setTextColor(getResources().getColor(R.color.theme_black));
            rechargeTab.setBackgroundResource(R.drawable.shape_bg_blue_right);
            rechargeTab.setTextColor(getResources().getColor(R.color.theme_text_white));
        }
        // Paging always restarts from page 1 whenever the tabs are redrawn, including on each
        // resume.
        pageNo = 1;
        loadTransactions(String.valueOf(pageNo), pageSize, 0);
        // Only the active tab's layout is given handlers. Both layouts post the same two shared
        // tasks, which read recordType when they run rather than when they were posted.
        bindRefreshListeners();
    }

    /**
     * Shared pull-up task: it moves pageNo forward by one before requesting that page with
     * loadType 2, and the callbacks undo the step if the page comes back empty or fails.
     */
    Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            pageNo++;
            loadTransactions(String.valueOf(pageNo), pageSize, 2);
        }
    };

    /**
     * Shared pull-down task: it resets pageNo to 1 and requests the first page with loadType 1, so
     * the list is replaced rather than appended to.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            pageNo = 1;
            loadTransactions(String.valueOf(pageNo), pageSize, 1);
        }
    };

    /**
     * 绑定下拉刷新
     */
    private void bindRefreshListeners() {
        // New listeners replace the ones set on earlier calls. The delays are 1000 ms for
        // pull-down and 1500 ms for pull-up before the request starts, and the tab is read only
        // when the delayed task runs.
        if ("0".equals(recordType)) {
            orderRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 下拉
                    orderRefreshLayout.postDelayed(refreshTask, 1000);
                }
            });
            orderRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    // 上拉
                    orderRefreshLayout.postDelayed(loadMoreTask, 1500);
                }
            });
        } else {
            rechargeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 下拉
                    rechargeRefreshLayout.postDelayed(refreshTask, 1000);
                }
            });
            rechargeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    // 上拉
                    rechargeRefreshLayout.postDelayed(loadMoreTask, 1500);
                }
            });
        }
    }
}
