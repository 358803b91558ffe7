/*
 * Shows the result of a signing flow that returns to the app through the data URI of the starting
 * intent. init() binds the title-bar and result views, then calls logIntentData(), which logs the
 * URI's parts and sets status to "1" when its query contains "NORMAL". updateResultView() then
 * picks the success or failure image and text from status. The two calls must stay in that order,
 * because updateResultView() only reads the status that logIntentData() has already set.
 */
package com.belrifen.travel.ui.activity.account;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;

public class AccountWithholdResultActivity extends BaseActivity {

    TextView titleText;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    ImageView resultImage;
    TextView channelText;
    TextView resultText;

    /**
     * "0" means failure and any other value means success; only logIntentData() changes it, and
     * only to "1".
     */
    private String status = "0";

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_withhold_resutl;
    }

    @Override
    protected void init() {
        //初始化控件
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        resultImage = (ImageView) findViewById(R.id.withhold_result_img);
        channelText = (TextView) findViewById(R.id.withhold_result_channel_txt);
        resultText = (TextView) findViewById(R.id.withhold_result_txt);
        titleText.setText("免密签约");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // Must run before updateResultView(). Without a data URI, status keeps "0" and the failure
        // view is shown.
        logIntentData();
        updateResultView();
    }


    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    private void updateResultView() {
        // For example, a URI with query "goodsId=7" leaves status at "0", so this branch shows the
        // failure image and "签约失败".
        if ("0".equals(status)) {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.img_result_fail));
            resultText.setText("签约失败");
        } else {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.img_result_success));
            resultText.setText("签约成功");
        }
    }

    @SuppressLint("LongLogTag")
    public void logIntentData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            Log.e("AccountWithholdResultActivity.class", "url: " + uri);
            Log.e("AccountWithholdResultActivity.class", "scheme: " + uri.getScheme());
            Log.e("AccountWithholdResultActivity.class", "host: " + uri.getHost());
            Log.e("AccountWithholdResultActivity.class", "host: " + uri.getPort());
            Log.e("AccountWithholdResultActivity.class", "path: " + uri.getPath());
            String query = uri.getQuery();
            Log.e("AccountWithholdResultActivity.class", "query: " + query);
            // This is a case-sensitive substring test on the raw query. For example,
            // "state=NORMAL&goodsId=7" contains it, so the success view is shown.
            if (query != null && query.contains("NORMAL")) {
                status = "1"; //成功
            }
            // goodsId is only logged; nothing else on this screen uses it.
            String goodsId = uri.getQueryParameter("goodsId");
            Log.e("AccountWithholdResultActivity.class", "goodsId: " + goodsId);
        }
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void onResumeMethod() {

    }
}
