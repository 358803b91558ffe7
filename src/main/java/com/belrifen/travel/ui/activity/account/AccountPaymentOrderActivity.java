/*
 * Lists the user's ride transactions page by page, with pull-to-refresh, load-more, and a tap that
 * opens a detail screen. Every resume resets to page 1 and loads in mode 0, which shows a loading
 * dialog and builds the adapter. Pull-to-refresh reloads page 1 in mode 1, replacing the list, and
 * load-more advances pageNo in mode 2, appending. loadTransactions picks the list or empty view
 * through showEmptyState, merges results into orderList on the UI thread, then updateListView
 * refreshes the adapter for the same mode. orderList is shared by the adapter, the item click
 * handler and the callbacks.
 */
package com.belrifen.travel.ui.activity.account;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.PaymentOrderAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 乘车记录页
 */
public class AccountPaymentOrderActivity extends BaseActivity {

    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    LinearLayout emptyLayout;
    ListView listView;
    RefreshLayout refreshLayout;

    private AccountCode accountCode;
    private String userId;
    private PaymentOrderAdapter orderAdapter;
    private String cityCode;
    private List<PaymentOrderInfo> orderList = new ArrayList<>();

    /**
     * The page number is 1-based and is sent as a string together with the fixed page size of 10.
     */
    private int pageNo = 1;
    private String pageSize = "10";
    private boolean hasMore = true;
    private boolean loadEnabled = true;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_payment_order;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        emptyLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
        listView = (ListView) findViewById(R.id.account_balance_payment_order_lv);
        refreshLayout = (RefreshLayout) findViewById(R.id.account_balance_payment_order_rl);

        titleText.setText("乘车记录");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(R.color.theme_blue);

        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    @Override
    protected void onResumeMethod() {

        // Re-reading the city on every resume lets a city change made elsewhere take effect.
        // pageNo is reset so the list restarts from the first page.
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        pageNo = 1;
        loadTransactions(String.valueOf(pageNo), pageSize, 0);

        // The listeners are re-registered on each resume, and each setter replaces the previous
        // listener.
        setupRefreshListeners();
    }

    @Override
    protected void onPauseMethod() {

    }

    @OnClick({R.id.include_title_back, R.id.include_title_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    /**
     * refresh
     */
    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms and load-more waits 1500 ms before requesting.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        loadTransactions(String.valueOf(pageNo), pageSize, 1);
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. For example, moving from page 2
                        // requests "3", and an empty or failed reply moves pageNo back to 2 so the
                        // next load asks for 3 again.
                        pageNo += 1;
                        loadTransactions(String.valueOf(pageNo), pageSize, 2);
                    }
                }, 1500);
            }
        });
    }

    /**
     * update
     * @param refreshMode
     */
    private void updateListView(int refreshMode) {
        DebugLog.log("AccountPaymentOrderActivity.class", "mData数据源大小：" + orderList.size());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 0 creates the adapter and the click handler. Modes 1 and 2 only notify it
                // and stop their indicator, so they require a mode 0 load to have set orderAdapter
                // first.
                switch (refreshMode) {
                    case 0:
                        if (orderList != null) {
                            orderAdapter = new PaymentOrderAdapter(AccountPaymentOrderActivity.this, orderList);
                            listView.setAdapter(orderAdapter);

                            // goto payment order detail
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row position indexes orderList directly to pick the
                                    // transaction number passed to the detail screen, and the tap
                                    // counts only when ClickUtil.canClick() allows it.
                                    if (ClickUtil.canClick()) {
                                        Intent intent = new Intent(AccountPaymentOrderActivity.this, AccountPaymentOrderDetailActivity.class);
                                        intent.putExtra("tranSno", orderList.get(position).getTranSno());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        break;
                    case 2:
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                        break;
                }
            }
        });
    }

    /**
     * list / no data / no more data
     * @param showMode
     */
    private void showEmptyState(final String showMode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "0" shows the no-data layout in place of the list, and "1" shows the list. "2"
                // only shows a no-more-data toast, and any other value does nothing.
                if ("0".equals(showMode)) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if ("1".equals(showMode)) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else if ("2".equals(showMode)) {
                    ToastUtil.show("已无更多数据");
                }
            }
        });
    }

    /**
     * load data
     * @param start
     * @param size
     * @param pullMode
     */
    private void loadTransactions(final String start, String size, final int pullMode) {
        DebugLog.log("AccountPaymentOrderActivity.class", "pageStart:" + start + "; pageSize:" + size + "; refreshMode:" + pullMode);
        // Only the first load shows the dialog, while both callbacks dismiss it for every mode.
        if (pullMode == 0) {
            mLoadingDialog.show();
        }
        accountCode.getTransactionList(userId, cityCode, start, size, null, null, null, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                DebugLog.log("AccountPaymentOrderActivity.class", resCode + "  -  " + resMsg);
                PaymentOrderBody orderBody = (PaymentOrderBody) data;
                // The list view is shown first. An empty page then either shows the no-data layout
                // in modes 0 and 1, or in mode 2 shows the no-more toast and moves pageNo back.
                showEmptyState("1");
                if (orderBody.getTranInfos().size() == 0) {
                    if (pullMode != 0 && pullMode != 1) {
                        showEmptyState("2");
                        pageNo -= 1;
                    } else {
                        showEmptyState("0");
                    }
                } else {
                    // Posting the merge before updateListView posts its own runnable keeps the
                    // order, so the adapter update runs after orderList is filled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Modes 0 and 1 replace the list with the new page, and mode 2 appends
                            // to it.
                            if (pullMode == 0 || pullMode == 1) {
                                orderList.clear();
                            }
                            orderList.addAll(orderBody.getTranInfos());
                        }
                    });
                }

                updateListView(pullMode);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                DebugLog.log("AccountPaymentOrderActivity.class", errorCode + "  -  " + errorMsg);
                // A failed first load shows the no-data layout and creates no adapter. In the
                // other modes, load-more moves pageNo back, then updateListView stops the spinning
                // indicator.
                if (pullMode == 0) {
                    showEmptyState("0");
                } else {
                    if (pullMode == 2) {
                        pageNo -= 1;
                    }
                    updateListView(pullMode);
                }
                mLoadingDialog.dismiss();
            }
        });
    }

}
