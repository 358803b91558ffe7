/*
 * Shows the signed-in user's deduction channels in a one-column drag-sortable grid and saves the
 * first channel as the payment mode. init binds the title views and reads the account client and
 * user id, then fetchChannelInfo requests channels for the stored city. Only channels whose agent
 * flag is "1" go into channelList, which also backs the grid adapter. Grid setup runs on the UI
 * thread once data arrives. Each drop rebuilds orderBuffer from channelList, and the save button
 * sends channelList's first entry.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.AccountChannelOrderGridAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.draggridview.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 渠道扣款顺序
 */

public class AccountChannelOrderActivity extends BaseActivity {

    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;
    DragSortGridView dragGridView;

    private AccountCode accountCode;
    private String userId;
    private AccountChannelOrderGridAdapter channelAdapter;
    private List<ChannelInfoBody> channelList = new ArrayList<>();
    /**
     * Rebuilt on every drop as each channel id followed by a colon. For example, ids 3 and 7 give
     * "3:7:". It is only logged on save and is never sent to the server.
     */
    StringBuffer orderBuffer = new StringBuffer();

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_channel_order;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        dragGridView = (DragSortGridView) findViewById(R.id.account_channel_order_gv);

        titleText.setText("扣款顺序");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);
        titleNextLayout.setVisibility(View.VISIBLE);

        // The account client and the stored login id are read once here and reused by both the
        // fetch and the save requests.
        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

        fetchChannelInfo();
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    /**
     * Taps arrive through the generated binding, which debounces them, and only these two ids are
     * handled.
     */
    @OnClick({R.id.include_title_back, R.id.account_channel_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.account_channel_order_btn:
                saveChannelOrder();
                // This logs right after the save request is issued, not after it completes. The
                // buffer is empty if no drop has happened yet.
                DebugLog.log("AccountChannelOrderActivity.class", "扣款顺序：" + orderBuffer.toString());
                break;

        }
    }


    private void fetchChannelInfo() {
        // The city code is read from preferences on each request, with a fixed fallback code when
        // none is stored.
        String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        accountCode.getChannelInfo(userId, cityCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                // The list is refilled here in the callback. Only the grid setup is posted to the
                // UI thread because it touches views.
                ChannelInfoVo vo = (ChannelInfoVo) data;
                channelList.clear();
                for (ChannelInfoBody channelInfoBody : vo.getBody()) {
                    // Calling equals on the literal also rejects a null flag. Every channel not
                    // flagged "1" is left out of the list and the saved order.
                    if ("1".equals(channelInfoBody.getAgentFlg())) {
                        channelList.add(channelInfoBody);
                    }
                }
                DebugLog.log("AccountChannelOrderActivity.class", resCode + "  -  " + resMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChannelInfoLoaded();
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                DebugLog.log("AccountChannelOrderActivity.class", errorCode + "  -  " + errorMsg);
                // On failure the grid is never set up, so the screen shows no channels, and the
                // toast shows the error code and message.
                ToastUtil.show(errorCode + "：" + errorMsg);
            }
        });
    }

    private void onChannelInfoLoaded() {
        setupDragGrid();
    }

    private void setupDragGrid() {
        // Each load builds a new adapter over the same channelList, so a repeated fetch replaces
        // the grid contents rather than adding to them.
        dragGridView.setDragModel(1);
        channelAdapter = new AccountChannelOrderGridAdapter(channelList, this);
        dragGridView.setAdapter(channelAdapter);

        dragGridView.setNumColumns(1);
        dragGridView.setNoPositionChangeItemCount(0);
        dragGridView.setFootNoPositionChangeItemCount(0);

        dragGridView.setOnDragSelectListener(new DragSortGridView.OnDragSelectListener() {
            @Override
            public void onSelected(View view) {
                // Gives the row picked up for dragging a light background.
                view.setBackgroundResource(R.drawable.shape_bg_light_white);
            }

            @Override
            public void onDrop(View view) {
                // Clearing first keeps ids from earlier drops from being appended twice.
                orderBuffer.setLength(0);
                for (ChannelInfoBody body : channelList) {
                    orderBuffer.append(body.getChannelId()).append(":");
                }
            }
        });

        // A row must be pressed for 200 ms before a drag starts.
        dragGridView.setDragLongPressTime(200L);
    }

    //扣款顺序首位渠道设为支付方式
    private void saveChannelOrder() {
        // With no channels nothing is sent and no toast appears. Only the first channel's id is
        // sent, so the rest of the order is not saved.
        if (!channelList.isEmpty()) {
            String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
            accountCode.setPaymentMode(userId, cityCode, channelList.get(0).getChannelId(), new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    ToastUtil.show("扣款顺序已保存");
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    DebugLog.log("AccountChannelOrderActivity.class", "扣款顺序：" + errorCode + "  -  " + errorMsg);
                    ToastUtil.show(errorCode + "：扣款顺序保存失败");
                }
            });
        }
    }
}
