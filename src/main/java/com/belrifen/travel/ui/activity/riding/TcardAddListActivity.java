/*
 * Lists the transport cards the user can add, and opens the card opening screen for the tapped
 * one. init finds the views and reads the AccountCode instance and the stored user id and token.
 * Each resume calls loadTcardList, which asks AccountCode for the card list, passing the user id
 * and "0". On success the listener copies the result into tcardList and posts message 0 to
 * handler; on failure it posts the same message. In both cases showTcardList then runs on the
 * handler's thread and chooses between the list and the empty view.
 */
package com.belrifen.travel.ui.activity.riding;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.TcardAddListAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要添加的交通卡
 */
public class TcardAddListActivity extends BaseActivity {

    TextView titleText; //标题
    LinearLayout backButton;    //返回按钮
    LinearLayout nextButton;    //下一步按钮
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    ListView cardListView;  //卡列表
    LinearLayout emptyView; //暂无数据视图
    private String userToken = ""; //用户令牌
    private String userId;
    private AccountCode accountCode;

    /**
     * Shared state: the request callback replaces its contents, while showTcardList and the item
     * click listener read rows from it by position.
     */
    private List<TcardListBody> tcardList = new ArrayList<>();


    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_tcard_add_list;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backButton = (LinearLayout) findViewById(R.id.include_title_back);
        nextButton = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        cardListView = (ListView) findViewById(R.id.tcard_add_lv);
        emptyView = (LinearLayout) findViewById(R.id.include_no_data_ll);
        titleText.setText("选择交通卡");
        backButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        accountCode = AppContext.getInstance().getAccountCode();
        // Both values fall back to an empty string when nothing is stored, and userId is passed
        // unchanged to the list request.
        userToken = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onResumeMethod() {

        // The list is fetched again each time the screen comes back to the front, for example
        // after returning from TcardOpenActivity.
        loadTcardList();
    }

    @Override
    protected void onPauseMethod() {

    }

    private void loadTcardList() {
        accountCode.getTcardList(userId, "0", new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String msg) {
                DebugLog.log("TcardListActivity.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                // A failure still triggers a redraw. tcardList is not cleared here, so the screen
                // shows whatever the last successful load left, or the empty view if there was
                // none.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String code, String msg, Object result) {
                DebugLog.log("TcardListActivity.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                TcardListVo cardResult = (TcardListVo) result;
                // Clearing before addAll replaces the previous load instead of appending to it, so
                // repeated resumes do not duplicate rows.
                tcardList.clear();
                tcardList.addAll(cardResult.getBody());
                // The list is shown through the handler rather than directly, so the views are
                // touched on the thread that created the handler, whichever thread runs this
                // callback.
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 收到列表数据或请求失败后刷新界面
     */
    private Handler handler = new Handler(
            new Handler.Callback() {
                // Only a what value of 0 is acted on. Returning true marks the message handled, so
                // the Handler's own handleMessage is not called.
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            showTcardList(); //生成交通卡列表
                            break;
                    }
                    return true;
                }
            }
    );

    /**
     * 生成交通卡列表
     */
    private void showTcardList() {

        // An empty list, including one left empty after a failed first load, hides the list and
        // shows the empty view.
        if (tcardList != null && tcardList.size() > 0) { //列表不为空
            emptyView.setVisibility(View.GONE);
            cardListView.setVisibility(View.VISIBLE);
            // Every refresh sets a new adapter and a new click listener, each bound to the same
            // tcardList instance.
            TcardAddListAdapter cardAdapter = new TcardAddListAdapter(this, tcardList);
            cardListView.setAdapter(cardAdapter);
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    if (ClickUtil.canClick()) { //屏蔽连点
                        Intent intent = new Intent(TcardAddListActivity.this, TcardOpenActivity.class);
                        // All four extras come from the same row at position, and their keys must
                        // match what the receiving screen reads.
                        intent.putExtra("TcardName", tcardList.get(position).getCardName()); //卡名
                        intent.putExtra("OrgCode", tcardList.get(position).getOrgCode()); //组织编号
                        intent.putExtra("TcardBg", tcardList.get(position).getBackPic()); //背景图片
                        intent.putExtra("TcardIcon", tcardList.get(position).getPic()); //图片
                        startActivity(intent);
                    }
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            cardListView.setVisibility(View.GONE);
        }
    }
}
