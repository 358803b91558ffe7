/*
 * Lets the user apply for a refund of an account balance through a chosen channel, or withdraw an
 * open application. init binds the views, reads the card name and org code from the intent and the
 * user id from preferences, then requests the channel list. onResumeMethod requests the account
 * status on each resume, which needs accountCode and userId already set by init. The channel reply
 * fills channelItems, which goes to ChannelListAdapter; selectChannel marks one row and stores its
 * id in selectedChannelId. The status reply decides which button shows, and a successful apply or
 * recall closes the screen.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.vo.RefundChannelListVo;
import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.adapter.ChannelListAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.bean.entity.ChannelListItemInfo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description:提现 - 余额退款
 *
 */
public class AccountBalanceRefundActivity extends BaseActivity {

  private String amount = "0.00";   // 金额
  TextView titleText;         // 标题文字
  LinearLayout backLayout;          // 返回布局
  LinearLayout nextLayout;          // next布局
  ImageView backImage;        // 返回按钮
  TextView nextText;          // next文字
  ImageView nextImage;        // next按钮
  // 渠道列表
  ListView channelListView;
  TextView channelTipText;
  // 操作按钮
  TextView refundButton;
  TextView recallButton;
  // 无渠道提示
  LinearLayout noDataLayout;
  TextView noDataText;

  /**
   * Comes from AppContext and sends every account request here; each reply arrives through an
   * OnAccountCodeListener.
   */
  private AccountCode accountCode;
  private String userId;
  private String isRealName;        // 是否实名认证
  private String orgCode;
  private String cardName;
  /**
   * Last channel reply; applyRefund checks its body to decide whether any channel exists.
   */
  private RefundChannelListVo channelListVo;
  private ChannelListItemInfo channelItem;
  private ChannelListAdapter adapter;

  /**
   * Starts at "0" and is replaced by selectChannel; applyRefund sends it as the chosen channel.
   */
  private String selectedChannelId = "0";   // 选中渠道ID 1:支付宝 2:微信
  /**
   * Same list object throughout: loadRefundChannels clears and refills it in place, and the
   * adapter is built over it.
   */
  private List<ChannelListItemInfo> channelItems = new ArrayList<>();   // 渠道列表

  /**
   * 加载账户信息
   */
  private void loadAccountInfo() {
    // View visibility is decided in onSuccess from the refund status in the reply.
    accountCode.getAccountInfo(userId, orgCode, new OnAccountCodeListener() {
      @Override
      public void onFail(String code, String message) {
        DebugLog.log("AccountBalanceRefundActivity.class", "获取账户信息：" +
            code + "  -  " + message);
        showToast(code + "：获取账户信息失败");
      }

      @Override
      public void onSuccess(String code, String message, Object data) {
        final AccountInfoBody accountInfo = (AccountInfoBody) data;
        // View changes are posted with runOnUiThread, as in the other request callbacks here.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // 申请状态
            if ("0".equals(accountInfo.getRefundStatus())) {
              refundButton.setVisibility(View.VISIBLE);
              recallButton.setVisibility(View.GONE);
              noDataLayout.setVisibility(View.GONE);
              channelListView.setVisibility(View.VISIBLE);
              channelTipText.setVisibility(View.VISIBLE);
            } else if ("1".equals(accountInfo.getRefundStatus())) {
              refundButton.setVisibility(View.GONE);
              recallButton.setVisibility(View.VISIBLE);
              noDataLayout.setVisibility(View.VISIBLE);
              channelListView.setVisibility(View.GONE);
              channelTipText.setVisibility(View.GONE);
            } else {
              refundButton.setVisibility(View.GONE);
              recallButton.setVisibility(View.VISIBLE);
              noDataLayout.setVisibility(View.VISIBLE);
              channelListView.setVisibility(View.GONE);
              channelTipText.setVisibility(View.GONE);
            }
          }
        });
      }
    });
  }

  /**
   * Posts the toast to the UI thread so the request callbacks can call it from whatever thread
   * they run on.
   */
  private void showToast(final String content) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ToastUtil.show(content);
      }
    });
  }

  @Override
  protected void onResumeMethod() {
    isRealName = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
    // Fetches the refund status again on every resume, so the buttons follow the latest state.
    loadAccountInfo();
  }

  @Override
  protected void onPauseMethod() {
  }

  @Override
  protected int getViewLayoutId() {
    return R.layout.activity_account_balance_withdraw_test;
  }

  @Override
  protected void init() {
    titleText = (TextView) findViewById(R.id.include_title_txt);
    backLayout = (LinearLayout) findViewById(R.id.include_title_back);
    nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
    backImage = (ImageView) findViewById(R.id.include_title_back_image);
    nextText = (TextView) findViewById(R.id.include_title_next_text);
    nextImage = (ImageView) findViewById(R.id.include_title_next_img);

    channelListView = (ListView) findViewById(R.id.refund_test_channel_lv);
    channelTipText = (TextView) findViewById(R.id.refund_test_channel_tv);
    refundButton = (TextView) findViewById(R.id.refund_test_btn);
    recallButton = (TextView) findViewById(R.id.refund_recall_test_btn);
    noDataLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
    noDataText = (TextView) findViewById(R.id.include_no_data_tv);

    // The card name goes into the title; the org code is sent with every account request.
    cardName = getIntent().getStringExtra("TcardName");
    orgCode = getIntent().getStringExtra("OrgCode");
    titleText.setText("退款 - " + cardName);
    backLayout.setVisibility(View.VISIBLE);
    nextLayout.setVisibility(View.VISIBLE);
    backImage.setVisibility(View.VISIBLE);

    noDataText.setText("余额退款中，预计将于七个工作日内到账");

    // accountCode and userId must be set before loadRefundChannels below and before
    // loadAccountInfo in onResumeMethod.
    accountCode = AppContext.getInstance().getAccountCode();
    userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

    // 加载渠道列表
    loadRefundChannels();
  }

  /**
   * 初始化渠道列表
   */
  private void initChannelList(List channelItems) {
    // A fresh adapter is built over the given list each time a channel reply arrives. The default
    // selection and the click handler use the field channelItems, which is the list
    // loadRefundChannels passes in.
    adapter = new ChannelListAdapter(AccountBalanceRefundActivity.this, channelItems);
    channelListView.setAdapter(adapter);
    // 列表为空时不做默认选中
    if (!this.channelItems.isEmpty()) {
      // Selecting item 0 by default gives selectedChannelId a real channel id before the user taps
      // anything; with an empty list it keeps its previous value.
      selectChannel(this.channelItems, 0);
    }
    channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row makes it the only selected channel.
        selectChannel(AccountBalanceRefundActivity.this.channelItems, position);
      }
    });
  }

  /**
   * 选择渠道
   */
  private void selectChannel(final List<ChannelListItemInfo> items, int itemPosition) {
    // Example: with ids ["1","2"] and position 1, selectedChannelId becomes "2", the flags become
    // "0" and "1", and the tip shows the text for id "2".
    selectedChannelId = items.get(itemPosition).getChannelId();
    // Every row is rewritten, so exactly one row carries "1".
    for (int i = 0; i < items.size(); i++) {
      if (i == itemPosition) {
        items.get(i).setIsSelect("1");
      } else {
        items.get(i).setIsSelect("0");
      }
    }

    // Only ids "1" and "2" get a channel message; any other id shows a text saying that channel
    // cannot be used.
    if ("1".equals(selectedChannelId)) {
      channelTipText.setText("使用 支付宝 渠道进行退款");
    } else if ("2".equals(selectedChannelId)) {
      channelTipText.setText("使用 微信 渠道进行退款");
    } else {
      channelTipText.setText("无法使用其他渠道进行退款");
    }

    // Redraws the rows so the adapter shows the new flags.
    adapter.notifyDataSetChanged();
  }

  /**
   * 加载退款渠道列表
   */
  private void loadRefundChannels() {
    accountCode.getRefundChannelList(userId, orgCode, new OnAccountCodeListener() {
      @Override
      public void onFail(String code, String message) {
        DebugLog.log("AccountBalanceRefundActivity.class", "获取退款列表：" +
            code + "  -  " + message);
        // Code "30286" gets its own message about having no withdrawal channel; other codes show a
        // generic failure text with the code.
        if ("30286".equals(code)) {
          showToast("您当前没有可提现渠道");
        } else {
          showToast(code + "：获取退款列表失败");
        }
      }

      @Override
      public void onSuccess(String code, String message, Object data) {
        // Kept for the channel check in applyRefund.
        channelListVo = (RefundChannelListVo) data;
        // An empty or missing body leaves channelItems as it was, yet initChannelList still runs
        // below.
        if (channelListVo.getBody() != null && channelListVo.getBody().size() > 0) {
          channelItems.clear();
          for (int i = 0; i < channelListVo.getBody().size(); i++) {
            // Each row is a new object; isSelect stays null until selectChannel sets it.
            channelItem = new ChannelListItemInfo();
            channelItem.setChannelId(channelListVo.getBody().get(i).getChannelId());
            channelItem.setAcctNo(channelListVo.getBody().get(i).getAcctNo());
            channelItems.add(channelItem);
          }
        }

        // Building the adapter and setting the selection touch views, so they run on the UI
        // thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            initChannelList(channelItems);
          }
        });
      }
    });
  }

  /**
   * 撤销退款
   */
  private void recallRefund() {
    // A successful recall shows a toast and closes the screen.
    accountCode.refundRecallAccount(userId, orgCode, new OnAccountCodeListener() {
      @Override
      public void onFail(String code, String message) {
        DebugLog.log("AccountBalanceRefundActivity.class", "撤销退款：" +
            code + "  -  " + message);
        showToast(code + "：撤销退款失败");
      }

      @Override
      public void onSuccess(String code, String message, Object data) {
        DebugLog.log("AccountBalanceRefundActivity.class", "撤销退款成功");
        showToast("余额退款撤销成功");
        finish();
      }
    });
  }

  /**
   * 申请退款
   */
  private void applyRefund() {
    // Nothing is sent when the last channel reply had no entries, and also before any reply has
    // arrived.
    if (channelListVo == null || channelListVo.getBody() == null ||
        channelListVo.getBody().size() <= 0) {
      // Reached from the click handler, which is already on the UI thread, so ToastUtil is called
      // directly.
      ToastUtil.show("没有可退款渠道");
      return;
    }

    // Sends the channel chosen through selectChannel.
    accountCode.refundAccount(userId, orgCode, selectedChannelId, new OnAccountCodeListener() {
      @Override
      public void onFail(String code, String message) {
        DebugLog.log("AccountBalanceRefundActivity.class", "申请退款：" +
            code + "  -  " + message);
        // Code "30220" is shown as a message that the refund amount must be at least 1 yuan; other
        // codes get a generic message with the code.
        if ("30220".equals(code)) {
          showToast("申请退款金额应大于等于1元");
        } else {
          showToast(code + "：申请退款失败");
        }
      }

      @Override
      public void onSuccess(String code, String message, Object data) {
        DebugLog.log("AccountBalanceRefundActivity.class", "申请退款成功");
        showToast("余额退款申请成功");
        finish();
      }
    });
  }

  /**
   * 按钮点击事件
   */
  @OnClick({R.id.include_title_back, R.id.refund_test_btn, R.id.refund_recall_test_btn})
  public void onClick(View view) {
    // Reached through the click listeners set up in AccountBalanceRefundActivity_ViewBinding; back
    // closes the screen, the other two each start a request.
    switch (view.getId()) {
      case R.id.include_title_back:
        finish();
        break;

      // 申请退款
      case R.id.refund_test_btn:
        applyRefund();
        break;
      // 撤销退款
      case R.id.refund_recall_test_btn:
        recallRefund();
        break;
    }
  }
}
