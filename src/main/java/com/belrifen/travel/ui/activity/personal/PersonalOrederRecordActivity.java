/*
 * Shows the user's transaction records in two tabs, consumption ("0") and recharge ("1"), each
 * with its own pull-to-refresh list backed by a paged service request. Every resume and every tab
 * click goes through reload, which restyles the tabs and fetches page 1 as a first load;
 * pull-to-refresh and load-more post delayed tasks that fetch again with action 1 or 2.
 * fetchRecords captures the tab at request time, and its callbacks fill the shared lists, adjust
 * pageNo, then pass the outcome to updateVisibility and updateList on the UI thread. The state
 * shared across all of these is tabType, pageNo and the two record lists.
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

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.BalanceDetailBody;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.BalanceDetailAdapter;
import com.belrifen.travel.adapter.PaymentOrderAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceDetailActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderDetailActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人订单记录界面
 */
public class PersonalOrederRecordActivity extends BaseActivity {

  /**
   * Title-bar views looked up by id in init, where the title text is set and the back and next
   * areas are made visible.
   */
  TextView titleText;
  LinearLayout titleBack;
  LinearLayout titleNext;
  ImageView titleBackImage;
  TextView titleNextText;
  ImageView titleNextImage;

  /**
   * Both tabs share this one no-data view; updateVisibility hides the other tab's list, so at most
   * one list or this view is visible.
   */
  LinearLayout noDataLayout;
  TextView consumptionRecordTv;
  TextView rechargeRecordTv;
  RefreshLayout orderDetailRefresh;
  ListView orderDetailList;
  RefreshLayout rechargeDetailRefresh;
  ListView rechargeDetailList;

  /**
   * Both are read once in init and passed to every fetch; userId falls back to an empty string
   * when no login id is stored.
   */
  private AccountCode accountCode;
  private String userId;

  /**
   * Created anew by each first load (action 0) and then reused by refresh and load more, which
   * only notify them.
   */
  private PaymentOrderAdapter orderAdapter;
  private BalanceDetailAdapter balanceAdapter;

  //0消费记录   1充值记录
  private String tabType = "0";
  /**
   * Both lists outlive tab switches and are never reassigned; first load and refresh clear them
   * before adding, load more appends, and an empty page leaves them untouched.
   */
  private List<BalanceDetailInfo> balanceDetails = new ArrayList<>();
  private List<PaymentOrderInfo> paymentOrders = new ArrayList<>();

  /**
   * pageNo is the 1-based page last requested and is kept in step with the list: it is decremented
   * again when a load-more page fails or comes back empty. pageSize is a string because
   * fetchRecords takes its page values as strings.
   */
  private int pageNo = 1;
  private String pageSize = "10";

  // action: 0 first request, 1 pull to refresh, 2 load more
  Runnable loadMoreTask = new Runnable() {
    @Override
    public void run() {
      // Increment before the request, e.g. page 2 shown → page 3 requested; the fetch callbacks
      // undo this if page 3 fails or is empty.
      pageNo++;
      fetchRecords(String.valueOf(pageNo), pageSize, 2);
    }
  };

  Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      // Refresh restarts at page 1, and a non-empty reply clears the list before adding, so
      // earlier pages are dropped.
      pageNo = 1;
      fetchRecords(String.valueOf(pageNo), pageSize, 1);
    }
  };

  @Override
  protected int getViewLayoutId() {
    return R.layout.activity_personal_order_record;
  }

  @Override
  protected void init() {
    titleText = (TextView) findViewById(R.id.include_title_txt);
    titleBack = (LinearLayout) findViewById(R.id.include_title_back);
    titleNext = (LinearLayout) findViewById(R.id.include_title_next);
    titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
    titleNextText = (TextView) findViewById(R.id.include_title_next_text);
    titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
    noDataLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
    consumptionRecordTv = (TextView) findViewById(R.id.personal_consumption_record_tv);
    rechargeRecordTv = (TextView) findViewById(R.id.personal_recharge_record_tv);
    orderDetailRefresh = (RefreshLayout) findViewById(R.id.personal_order_detail_rl);
    orderDetailList = (ListView) findViewById(R.id.personal_order_detail_lv);
    rechargeDetailRefresh = (RefreshLayout) findViewById(R.id.personal_recharge_detail_rl);
    rechargeDetailList = (ListView) findViewById(R.id.personal_recharge_detail_lv);

    titleText.setText("交易记录");

    titleBack.setVisibility(View.VISIBLE);
    titleNext.setVisibility(View.VISIBLE);
    titleBackImage.setVisibility(View.VISIBLE);

    orderDetailRefresh.setColorSchemeResources(R.color.theme_blue);
    rechargeDetailRefresh.setColorSchemeResources(R.color.theme_blue);

    // fetchRecords uses both values, so init must run before any reload.
    accountCode = AppContext.getInstance().getAccountCode();
    userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
  }

  /**
   * Reached through the generated view binding. ClickUtil.canClick throttles tab clicks; a click
   * switches tabType, stops that tab's leftover refresh spinner, and reloads from page 1.
   */
  @OnClick({R.id.include_title_back, R.id.personal_consumption_record_tv,
      R.id.personal_recharge_record_tv})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.include_title_back:
        finish();
        break;
      case R.id.personal_consumption_record_tv:
        if (ClickUtil.canClick()) {
          tabType = "0";
          pageNo = 1;
          orderDetailRefresh.setRefreshing(false);

          reload();
        }
        break;
      case R.id.personal_recharge_record_tv:
        if (ClickUtil.canClick()) {
          tabType = "1";
          pageNo = 1;
          rechargeDetailRefresh.setRefreshing(false);

          reload();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Called on every resume and tab click: the active tab gets the blue background with white text
   * and the other gets gray with black. It then requests page 1 as a first load and attaches
   * listeners to that tab's RefreshLayout.
   */
  private void reload() {
    mLoadingDialog.show();

    if ("0".equals(tabType)) {
      consumptionRecordTv.setBackgroundResource(R.drawable.shape_bg_blue_left);
      consumptionRecordTv.setTextColor(getResources().getColor(R.color.theme_text_white));
      rechargeRecordTv.setBackgroundResource(R.drawable.shape_bg_gray_right);
      rechargeRecordTv.setTextColor(getResources().getColor(R.color.theme_black));
    } else {
      consumptionRecordTv.setBackgroundResource(R.drawable.shape_bg_gray_left);
      consumptionRecordTv.setTextColor(getResources().getColor(R.color.theme_black));
      rechargeRecordTv.setBackgroundResource(R.drawable.shape_bg_blue_right);
      rechargeRecordTv.setTextColor(getResources().getColor(R.color.theme_text_white));
    }

    // The resume path reaches here without resetting pageNo, so it is reset here as well.
    pageNo = 1;
    fetchRecords(String.valueOf(pageNo), pageSize, 0);
    bindRefreshListeners();
  }


  /**
   * Applies a finished request to the list of the tab it was made for. runOnUiThread moves the
   * view work onto the UI thread from the service callback. Action 0 builds a new adapter over the
   * shared list and attaches its item click handler; actions 1 and 2 only notify the existing
   * adapter and stop the matching spinner.
   */
  private void updateList(final String tab, final int action) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if ("0".equals(tab)) {
          switch (action) {
            case 0:
              if (paymentOrders != null) {
                // The adapter wraps the shared list itself, so later addAll calls followed by
                // notifyDataSetChanged show new pages without a new adapter.
                orderAdapter = new PaymentOrderAdapter(PersonalOrederRecordActivity.this,
                    paymentOrders);
                orderDetailList.setAdapter(orderAdapter);
                orderDetailList
                    .setOnItemClickListener(new ListView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
                        if (ClickUtil.canClick()) {
                          Intent intent = new Intent(PersonalOrederRecordActivity.this,
                              AccountPaymentOrderDetailActivity.class);
                          // position indexes paymentOrders directly, which matches because the
                          // adapter was built on that same list; only the transaction serial
                          // number is passed on.
                          intent.putExtra("tranSno", paymentOrders.get(position).getTranSno());
                          startActivity(intent);
                        }
                      }
                    });
              }
              break;
            case 2:
              orderAdapter.notifyDataSetChanged();
              orderDetailRefresh.setLoading(false);
              break;
            case 1:
              orderAdapter.notifyDataSetChanged();
              orderDetailRefresh.setRefreshing(false);
              break;
            default:
              break;
          }
        } else {
          switch (action) {
            case 0:
              if (balanceDetails != null) {
                balanceAdapter =
                    new BalanceDetailAdapter(PersonalOrederRecordActivity.this, balanceDetails);

                rechargeDetailList.setAdapter(balanceAdapter);

                rechargeDetailList.setOnItemClickListener(new ListView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickUtil.canClick()) {
                      Intent intent = new Intent(PersonalOrederRecordActivity.this,
                          AccountBalanceDetailActivity.class);
                      // The detail screen receives the row's fields as separate extras rather than
                      // an identifier it would look up.
                      intent.putExtra("status", balanceDetails.get(position).getOrderStat());
                      intent.putExtra("money", balanceDetails.get(position).getTranAmtYuan());
                      intent.putExtra("mode", balanceDetails.get(position).getPayChannel());
                      intent.putExtra("type", balanceDetails.get(position).getRefundFlag());
                      intent.putExtra("date", balanceDetails.get(position).getCreateTime());
                      intent.putExtra("number", balanceDetails.get(position).getOrderNo());
                      startActivity(intent);
                    }
                  }
                });
              }
              break;
            case 2:
              balanceAdapter.notifyDataSetChanged();
              rechargeDetailRefresh.setLoading(false);
              break;
            case 1:
              balanceAdapter.notifyDataSetChanged();
              rechargeDetailRefresh.setRefreshing(false);
              break;
            default:
              break;
          }
        }
      }
    });
  }

  /**
   * state "0" puts the no-data view in place of the tab's list, "1" shows the list, and "2" only
   * toasts that there is no more data; the other tab's list is hidden in every case.
   */
  private void updateVisibility(final String tab, final String state) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The check runs when the posted task executes, so a late reply for a tab the user has
        // since left cannot change what the current tab shows.
        if (!tab.equals(tabType)) {
          return;
        }
        if ("0".equals(tab)) {
          rechargeDetailRefresh.setVisibility(View.GONE);
          if ("0".equals(state)) {
            orderDetailRefresh.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
          } else if ("1".equals(state)) {
            orderDetailRefresh.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
          } else if ("2".equals(state)) {
            ToastUtil.show("已无更多数据");
          }
        } else if ("1".equals(tab)) {
          orderDetailRefresh.setVisibility(View.GONE);
          if ("0".equals(state)) {
            rechargeDetailRefresh.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
          } else if ("1".equals(state)) {
            rechargeDetailRefresh.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
          } else if ("2".equals(state)) {
            ToastUtil.show("已无更多数据");
          }
        }
      }
    });
  }

  /**
   * Requests one page for the current tab and sends the result through updateVisibility and
   * updateList. The parameter pageNo shadows the field, so the callbacks write the field through
   * the qualified outer reference.
   */
  private void fetchRecords(String pageNo, String pageSize, final int action) {
    // Snapshot of the tab at request time; callbacks use it to pick the list, and compare it with
    // the live field before touching pageNo, so a reply arriving after a tab switch leaves the new
    // tab's paging alone.
    final String tabType = this.tabType;
    // A fixed default city code is used when no riding city has been stored.
    String cityCode =
        (String) PrefsHelper
            .get("RIDING_CITY_CODE", "50011000");

    // Only a first load shows the blocking dialog; refresh and load more rely on the RefreshLayout
    // indicators.
    if (action == 0) {
      mLoadingDialog.show();
    }

    if ("0".equals(tabType)) {
      /*获取交易记录*/
      accountCode.getTransactionList(userId, cityCode, pageNo, pageSize, null, null, null,
          new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
              DebugLog.log("AccountBalanceDetailActivity.class", code + "  -  " + message);
              // A failed first load shows the no-data view; a failed load more undoes the
              // increment, e.g. page 3 fails → pageNo back to 2. updateList still runs so the
              // spinner stops.
              if (action == 0) {
                updateVisibility(tabType, "0");
              } else if (action == 2 && tabType.equals(PersonalOrederRecordActivity.this.tabType)) {
                PersonalOrederRecordActivity.this.pageNo--;
              }
              updateList(tabType, action);
              mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
              DebugLog.log("AccountBalanceDetailActivity.class", code + "  -  " + message);
              PaymentOrderBody paymentOrderBody = (PaymentOrderBody) data;

              // The list is shown first. An empty page then replaces it with the no-data view on a
              // first load or refresh, or adds the no-more-data toast on load more.
              updateVisibility(tabType, "1");
              // Example: 10 rows shown, load more asks for page 2 and gets none → toast, pageNo
              // 2→1, list unchanged.
              if (paymentOrderBody.getTranInfos().size() == 0) {
                if (action == 0 || action == 1) {
                  updateVisibility(tabType, "0");
                } else {
                  updateVisibility(tabType, "2");
                  if (tabType.equals(PersonalOrederRecordActivity.this.tabType)) {
                    PersonalOrederRecordActivity.this.pageNo--;
                  }
                }
              } else {
                // First load and refresh replace the contents; load more appends, e.g. 10 rows
                // plus a full page of 10 gives 20.
                if (action == 0 || action == 1) {
                  paymentOrders.clear();
                }
                paymentOrders.addAll(paymentOrderBody.getTranInfos());
              }
              updateList(tabType, action);
              mLoadingDialog.dismiss();
            }
          });
    } else {
      // Same flow as the transaction branch, filling balanceDetails from the reply's recharge
      // infos.
      accountCode.getBalanceDetailList(userId, cityCode, pageNo, pageSize, null, null, null,
          new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
              DebugLog.log("AccountBalanceDetailActivity.class", code + "  -  " + message);
              if (action == 0) {
                updateVisibility(tabType, "0");
              } else if (action == 2 && tabType.equals(PersonalOrederRecordActivity.this.tabType)) {
                PersonalOrederRecordActivity.this.pageNo--;
              }
              updateList(tabType, action);
              mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
              DebugLog.log("AccountBalanceDetailActivity.class", code + "  -  " + message);
              BalanceDetailBody balanceDetailBody = (BalanceDetailBody) data;

              updateVisibility(tabType, "1");
              if (balanceDetailBody.getRechargeInfos().size() == 0) {
                if (action == 0 || action == 1) {
                  updateVisibility(tabType, "0");
                } else {
                  updateVisibility(tabType, "2");
                  if (tabType.equals(PersonalOrederRecordActivity.this.tabType)) {
                    PersonalOrederRecordActivity.this.pageNo--;
                  }
                }
              } else {
                if (action == 0 || action == 1) {
                  balanceDetails.clear();
                }
                balanceDetails.addAll(balanceDetailBody.getRechargeInfos());
              }
              updateList(tabType, action);
              mLoadingDialog.dismiss();
            }
          });
    }
  }

  /**
   * Only the current tab's RefreshLayout gets listeners here. Both tasks are shared fields that
   * read tabType when they run, so a delayed task fetches for whichever tab is current at that
   * moment.
   */
  private void bindRefreshListeners() {
    if ("0".equals(tabType)) {
      orderDetailRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Refetch of page 1 runs 1000 ms after the pull; load more below waits 1500 ms.
          orderDetailRefresh.postDelayed(refreshTask, 1000);
        }
      });

      orderDetailRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
          orderDetailRefresh.postDelayed(loadMoreTask, 1500);
        }
      });
    } else {
      rechargeDetailRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          rechargeDetailRefresh.postDelayed(refreshTask, 1000);
        }
      });

      rechargeDetailRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
          rechargeDetailRefresh.postDelayed(loadMoreTask, 1500);
        }
      });
    }
  }

  @Override
  protected void onPauseMethod() {

  }

  /**
   * Every return to the screen reloads page 1 of the current tab, including after coming back from
   * a detail screen.
   */
  @Override
  protected void onResumeMethod() {
    reload();
  }


}
