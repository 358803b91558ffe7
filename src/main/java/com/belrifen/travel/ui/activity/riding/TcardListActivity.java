/*
 * Shows the user's transport cards and, depending on the type extra, either picks one as the
 * riding code card or opens its detail screen. init reads the type extra, the user id and
 * AccountCode, and creates one TcardListAdapter over cardList. Each resume notifies the adapter
 * and calls loadTcardList, which requests the list with "1". On success the callback refills
 * cardList and posts message 0, and the handler then runs showTcardList. The title bar's next
 * button opens TcardAddListActivity only when the network is available.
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
import com.belrifen.travel.adapter.TcardListAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.ui.activity.personal.PersonalTcardDetailActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交通卡
 */
public class TcardListActivity extends BaseActivity {

    TextView titleText; //标题
    LinearLayout backButton;    //返回按钮
    LinearLayout nextButton;    //添加按钮
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    ListView cardListView;  //已开的卡列表
    LinearLayout emptyView; //暂无数据视图
    private String userToken = ""; //用户令牌
    private String userId;
    private AccountCode accountCode;
    private String cardType;   //卡的类型  0 乘车码    其它 为我的交通卡

    private TcardListAdapter cardAdapter;  //卡列表适配器
    private List<TcardListBody> cardList = new ArrayList<>(); // 交通卡列表


    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_tcard_list;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backButton = (LinearLayout) findViewById(R.id.include_title_back);
        nextButton = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        cardListView = (ListView) findViewById(R.id.tcard_lv);
        emptyView = (LinearLayout) findViewById(R.id.include_no_data_ll);
        // A missing extra leaves cardType null. The "0".equals check in the click listener treats
        // null like any value other than "0", so a tap then opens the detail screen.
        cardType = getIntent().getStringExtra("type"); //获取卡的类型
        titleText.setText("我的交通卡");
        backButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("添加");

        accountCode = AppContext.getInstance().getAccountCode();
        userToken = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        // The adapter is created once over the cardList instance, so later clear and addAll calls
        // change what it shows without replacing it.
        cardAdapter = new TcardListAdapter(this, cardList);
    }

    @OnClick({R.id.include_title_back, R.id.include_title_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back: //返回
                finish();
                break;
            case R.id.include_title_next: //添加
                if (ClickUtil.canClick()) {  //屏蔽连点
                    if (NetworkUtils.isNetworkAvailable()) {  //网络正常
                        Intent intent = new Intent(TcardListActivity.this, TcardAddListActivity.class);
                        startActivity(intent);
                    } else {
                        // Without a network, only this toast appears and no screen opens.
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }

                break;
        }
    }

    @Override
    protected void onResumeMethod() {
        // Notifying first redraws any already bound list with the current cardList contents; fresh
        // data arrives later through the handler.
        cardAdapter.notifyDataSetChanged();
        loadTcardList();
    }

    @Override
    protected void onPauseMethod() {

    }

    /**
     * 加载卡片列表
     */
    private void loadTcardList() {

        accountCode.getTcardList(userId, "1", new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String msg) {
                // Unlike TcardAddListActivity, a failure here posts no message, so the views keep
                // the state from the last successful load.
                DebugLog.log("TcardListActivity.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
            }

            @Override
            public void onSuccess(String code, String msg, Object result) {
                DebugLog.log("TcardListActivity.class", "获取交通卡片列表请求返回：" + code + "----" + msg);
                TcardListVo tcardResult = (TcardListVo) result;
                // Clearing first keeps repeated resumes from stacking duplicate rows.
                cardList.clear();
                cardList.addAll(tcardResult.getBody());
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 收到列表数据后刷新界面
     */
    private Handler handler = new Handler(
            new Handler.Callback() {
                // Only a what value of 0 is acted on. Returning true stops the Handler's own
                // handleMessage from running.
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

        if (cardList != null && cardList.size() > 0) { //列表不为空
            emptyView.setVisibility(View.GONE);
            cardListView.setVisibility(View.VISIBLE);
            // Each refresh sets the same adapter again and replaces the click listener.
            cardListView.setAdapter(cardAdapter);
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // For type "0", the chosen card's org code, name, icon and background go into
                    // preferences under the RIDING_CITY_ keys, and the screen closes without
                    // setting a result. The choice is passed on only through those preferences.
                    if ("0".equals(cardType)) { //表示为乘车码, 直接返回

                        PrefsHelper.put("RIDING_CITY_CODE", cardList.get(position).getOrgCode());
                        PrefsHelper.put("RIDING_CITY_NAME", cardList.get(position).getCardName());
                        PrefsHelper.put("RIDING_CITY_ICON", cardList.get(position).getPic()); //图片
                        PrefsHelper.put("RIDING_CITY_BG", cardList.get(position).getBackPic()); //背景
                        finish();

                    } else {  //进入我的交通卡
                        if (ClickUtil.canClick()) { //屏蔽连点
                            Intent intent = new Intent(TcardListActivity.this, PersonalTcardDetailActivity.class);
                            intent.putExtra("TcardName", cardList.get(position).getCardName()); //卡名
                            intent.putExtra("OrgCode", cardList.get(position).getOrgCode()); //卡编码
                            // The detail screen also receives the card's open id under TcardNo,
                            // which the add flow does not send.
                            intent.putExtra("TcardNo", cardList.get(position).getOpenId());  //卡号
                            intent.putExtra("TcardBg", cardList.get(position).getBackPic());  //卡背景图片
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // This branch is reached only when a successful load returns no cards, because
            // failures never call showTcardList.
            emptyView.setVisibility(View.VISIBLE);
            cardListView.setVisibility(View.GONE);
        }
    }
}
